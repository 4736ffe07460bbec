/*
 * Collects and validates the payer's address for one checkout step. onCreate loads two colour
 * schemes, and onCreateView then binds eight text fields, each with a validator that rejects empty
 * input (phone and email are also checked by ValidUtils), styles them and makes the country field
 * open a picker dialog. The country choice is tracked apart from the text fields, in the country
 * flag and in the single entry of spinnerAdapter. onValidate needs both the fields and the
 * country, and getObject turns the current input into a CustomAddress stored in
 * CheckoutCardMember. resetFragment clears everything back to the placeholder state.
 */
package alririo.imobileframework.Checkout;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;

import com.mikelau.countrypickerx.Country;
import com.mikelau.countrypickerx.CountryPickerCallbacks;
import com.mikelau.countrypickerx.CountryPickerDialog;
import com.nguyenhoanglam.progresslayout.ProgressLayout;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.METValidator;

import alririo.imobileframework.App;
import alririo.imobileframework.ColorScheme.ElementSettings;
import alririo.imobileframework.ColorScheme.SchemaManager;
import alririo.imobileframework.LocalesMember;
import alririo.imobileframework.R;

import java.util.ArrayList;

import thebat.lib.validutil.ValidUtils;

/**
 * Фрагмент для работы с адресом плательщика.
 */
public class AddressFragment extends CustomFragment{
    MaterialEditText
            cardFirstName,
            cardLastName,
            cardPhone,
            cardEmail,
            addressField,
            cardCity,
            cardZip,
            cardState;

    CountryPickerDialog countryPicker;
    /**
     * Holds one entry: either the chosen country's English name or the localized "Country"
     * placeholder. fullAddress reads item 0, so one of resetFragment, provideTestData or a picker
     * selection must have assigned it first.
     */
    ArrayAdapter<String> spinnerAdapter;

    /**
     * The same eight fields, in the same order, as the local lists in resetFragment and
     * onValidate. It is filled in onCreateView and read by getErrors.
     */
    MaterialEditText [] t_layouts;
    /**
     * Becomes true only through setUpCountry after a picker selection, or through provideTestData.
     * resetFragment sets it back to false.
     */
    public Boolean country = false;
    ProgressLayout progressLayout;
    @Nullable
    String name;


    /**
     * settings supplies the screen background colours, and settings_field the per-field colours
     * used by configureField. Both are loaded in onCreate, which runs before onCreateView needs
     * them.
     */
    ElementSettings settings;
    ElementSettings settings_field;

    MaterialEditText countryPickerBtn;

    /**
     * showLoading and showContent only switch progressLayout, so they are valid only after
     * onCreateView has assigned it.
     */
    @Override
    public void showLoading() {
        progressLayout.showLoading();
    }

    @Override
    public void resetFragment() {
        MaterialEditText [] list = {
                cardFirstName,
                cardLastName,
                cardPhone,
                cardEmail,
                addressField,
                cardCity,
                cardZip,
                cardState
        };
        for (MaterialEditText text :
                list) {
            text.setText("");
        }
        // Replaces the adapter rather than clearing it, so item 0 becomes the localized
        // placeholder. After a reset, fullAddress would report that placeholder as the country
        // until a new one is picked.
        this.spinnerAdapter = new ArrayAdapter<>(this.getContext(),android.R.layout.simple_spinner_item,android.R.id.text1);
        this.spinnerAdapter.add(LocalesMember.getInstance().getLocaleString("Country"));
        countryPickerBtn.setText("");
        countryPickerBtn.setHint(LocalesMember.getInstance().getLocaleString("Country"));

        country=false;
    }

    @Override
    public void showContent() {
        progressLayout.showContent();
    }

    @Override
    public Boolean onValidate() {
        MaterialEditText [] list = {
                cardFirstName,
                cardLastName,
                cardPhone,
                cardEmail,
                addressField,
                cardCity,
                cardZip,
                cardState
        };
        boolean fields_validate = true;
        // There is no early exit, so validate() runs on every field and all invalid fields show
        // their errors at once.
        for (MaterialEditText layout :
                list) {
            if (!layout.validate())
                fields_validate = false;
        }

        // If all eight fields are valid but no country was picked, the result is false; both
        // conditions must hold to give true.
        return fields_validate && country ? true : false;
    }

    /**
     * The page argument is ignored, and every call returns a fresh fragment.
     */
    static AddressFragment newInstance(int page) {
        return new AddressFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps the country flag and spinnerAdapter across configuration
        // changes, while the field views are bound again in onCreateView.
        setRetainInstance(true);
        settings = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaShippingController);
        settings_field = App.getSettingsWithType(SchemaManager.SchemaType.kSchemaShippingField);

    }

    /**
     * Fills every field with fixed sample values and marks the country as chosen, so onValidate
     * passes without user input.
     */
    private void provideTestData(){
        cardFirstName.setText("asdasd");
        cardLastName.setText("wqfqwf");
        cardPhone.setText("0123456789");
        cardEmail.setText("tester@mail.example");
        addressField.setText("asfasf");
        cardCity.setText("asfasf");
        cardZip.setText("72304");
        cardState.setText("asfasfa");
        this.spinnerAdapter = new ArrayAdapter<>(this.getContext(),android.R.layout.simple_spinner_item,android.R.id.text1);
        this.spinnerAdapter.add("Ukraine");
        countryPickerBtn.setText("Ukraine");
        country=true;

    }


    private String getLocalizeErrorMessage(String string){
        return LocalesMember.getInstance().getLocaleString(string);
    }

    /**
     * Colours come from settings_field keys. Validating on focus loss makes each field show its
     * error as soon as the user leaves it.
     */
    public void configureField(MaterialEditText field){
        field.setFloatingLabelTextColor(settings_field.getColor("label"));
        field.setValidateOnFocusLost(true);
        field.setErrorColor(settings_field.getColor("error"));
        field.setBaseColor(settings_field.getColor("placeholder"));
        field.setPrimaryColor(settings_field.getColor("border"));
        field.setMetTextColor(settings_field.getColor("text"));
        field.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NORMAL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_address_info, container, false);
        progressLayout = rootView.findViewById(R.id.progressLayoutAddress);
        progressLayout.setLoadingStateBackgroundColor(settings.getColor("background"));
        progressLayout.setLoadingStateProgressBarColor(App.getSettingsWithType(SchemaManager.SchemaType.kSchemaPayWithCardController).getColor("preloader"));
        cardFirstName = rootView.findViewById(R.id.cardFirstName);
        // Each error message is looked up as a locale key through LocalesMember, so the key text
        // is shown only if no translation maps it.
        cardFirstName.addValidator(new METValidator(getLocalizeErrorMessage("First Name empty")) {
            @Override
            public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
                return !isEmpty;
            }
        });
        configureField(cardFirstName);

        cardLastName = rootView.findViewById(R.id.cardLastName);
        cardLastName.addValidator(new METValidator(getLocalizeErrorMessage("Last Name empty")) {
            @Override
            public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
                return !isEmpty;
            }
        });
        configureField(cardLastName);

        cardPhone = rootView.findViewById(R.id.cardPhone);
        // The check runs on the cardPhone widget itself rather than on the text argument, and an
        // empty value fails before ValidUtils is called.
        cardPhone.addValidator(new METValidator(getLocalizeErrorMessage("Phone not valid")) {
            @Override
            public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
                SpannableStringBuilder builder = (SpannableStringBuilder) text;
                return !isEmpty && ValidUtils.validateMobileNumber(cardPhone);
            }
        });

        configureField(cardPhone);


        cardEmail = rootView.findViewById(R.id.cardEmail);
        cardEmail.addValidator(new METValidator(getLocalizeErrorMessage("Email not valid")) {
            @Override
            public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
                SpannableStringBuilder builder = (SpannableStringBuilder) text;
                return !isEmpty && ValidUtils.validateEmail(cardEmail);
            }
        });
        configureField(cardEmail);

        addressField = rootView.findViewById(R.id.addressField);

        addressField.addValidator(new METValidator(getLocalizeErrorMessage("Address is empty")) {
            @Override
            public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
                return !isEmpty;
            }
        });
        configureField(addressField);


        cardCity = rootView.findViewById(R.id.cardCity);

        cardCity.addValidator(new METValidator(getLocalizeErrorMessage("City is empty")) {
            @Override
            public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
                return !isEmpty;
            }
        });
        configureField(cardCity);


        cardZip = rootView.findViewById(R.id.cardZip);

        cardZip.addValidator(new METValidator(getLocalizeErrorMessage("Zip is empty")) {
            @Override
            public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
                return !isEmpty;
            }
        });
        configureField(cardZip);


        cardState = rootView.findViewById(R.id.cardState);

        cardState.addValidator(new METValidator(getLocalizeErrorMessage("State is empty")) {
            @Override
            public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
                return !isEmpty;
            }
        });
        configureField(cardState);

        countryPickerBtn = rootView.findViewById(R.id.countryPicker);
        t_layouts = new MaterialEditText[]{
                cardFirstName,
                cardLastName,
                cardPhone,
                cardEmail,
                addressField,
                cardCity,
                cardZip,
                cardState};


        // Returning true consumes every touch, so the field never takes input from the keyboard.
        // The picker opens only on ACTION_UP, so a tap opens it once rather than on press and
        // release.
        countryPickerBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Log.d("Ontouch",  "Country");
                if (motionEvent.getAction() == MotionEvent.ACTION_UP){
                    showPicker();
                }
                return true;
            }
        });
        configureField(countryPickerBtn);
        return rootView;
    }


    private void showPicker() {
        // Show Country Picker Dialog
        countryPicker = new CountryPickerDialog(this.getContext(), new CountryPickerCallbacks() {
            @Override
            public void onCountrySelected(Country country, int flagResId) {
                setUpCountry(true);
                countryPicker.dismiss();
                spinnerAdapter = new ArrayAdapter<>(getContext(),android.R.layout.simple_spinner_item,android.R.id.text1);
                spinnerAdapter.add(country.getCountryNameEnglish(getContext()));
                countryPickerBtn.setText(country.getCountryNameEnglish(getContext()));
            }
        },false,CountryPickerDialog.SORT_BY_NAME);

        countryPicker.show();
    }


    @Override
    @Nullable public Object getObject() {
        // fullAddress is called twice, so the object stored in CheckoutCardMember and the returned
        // one are separate instances built from the same field text.
        CheckoutCardMember.getInstance().setAddress(fullAddress());
        return fullAddress();
    }

    @Nullable
    public CustomAddress fullAddress(){
        return new CustomAddress(cardFirstName.getEditableText().toString(),
                cardLastName.getEditableText().toString(),
                cardPhone.getEditableText().toString(),
                cardEmail.getEditableText().toString(),
                addressField.getEditableText().toString(),
                cardCity.getEditableText().toString(),
                cardZip.getEditableText().toString(),
                cardState.getEditableText().toString(),
                spinnerAdapter.getItem(0));
    }

    /**
     * Collects the error text of each field that fails validate(), joined with ", ". For example,
     * an empty first name and zip give "First Name empty, Zip is empty" (localized). The country
     * is not checked here, and calling this also displays the errors on the fields.
     */
    @Override
    public String getErrors(){
        ArrayList<String > errors = new ArrayList<>();
       for (MaterialEditText t_l : t_layouts){
           if (!t_l.validate()){
               errors.add(t_l.getError().toString());
           }
       }

        return TextUtils.join(", ", errors);
    }

    /**
     * Called from the picker callback with true. The value decides the country half of onValidate.
     */
    public void setUpCountry(Boolean picked){
        country=picked;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        // Runs after onCreateView, so the ScrollView exists and takes the scheme's background
        // colour.
        ScrollView mainView = (ScrollView ) view.findViewById(R.id.mainView);
        mainView.setBackgroundColor(settings.getColor("background"));
    }
}
