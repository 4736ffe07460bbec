/*
 * Startup screen that fetches remote configuration in a fixed chain and then opens MainTabBar. The
 * chain runs hashes, shop settings, main configuration, locales, pages, languages and currencies,
 * and each step starts from the previous step's callback. Some failure callbacks still move on to
 * the next step, while others stop the chain. Progress on the PreloaderView is advanced to 0.3,
 * 0.6 and 1.0 along the way. When the view reports completion, SVG icons are loaded after a delay,
 * and the app opens once three loading callbacks have arrived.
 */
package alririo.imobileframework;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import alririo.imobileframework.api.FontsManager;
import alririo.imobileframework.api.LangShopManager;
import alririo.imobileframework.api.RequestManager;

import org.json.JSONException;

public class Preloader extends AppCompatActivity {

    private RequestManager manager = RequestManager.getInstance(this);
    private LangShopManager langShopManager = LangShopManager.getInstance();

    private PreloaderView preloader;

    /**
     * Ensures that SVG loading and opening the app start at most once, even if completion is
     * reported again.
     */
    private boolean runned = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preloader);
        // The context is handed to SettingsSingleton before any request runs.
        SettingsSingleton.getInstance().setmContext(Preloader.this);

        FontsManager.loadFonts(new FontsManager.FontsLoadingListener() {
            @Override
            public void callback() {

            }
        });

        this.preloader = findViewById(R.id.preloaderView);
        this.preloader.mainActivity = this;
        this.preloader.setmListener(new PreloaderView.preloaderDone() {
            @Override
            public void complete() {
                Preloader.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if (!Preloader.this.runned){
                                    // A one-element array lets the anonymous callback update the
                                    // count. openApp runs only on exactly the third callback, so a
                                    // fourth callback does not open the app again.
                                    final int[] loading = {0};
                                    App.loadSvgs(new App.SVGLoadingHandler() {
                                        @Override
                                        public void callback() {
                                            loading[0] = (loading[0] + 1);
                                            if (loading[0] == 3){
                                                Preloader.this.openApp();
                                            }
                                        }
                                    });
                                }
                                Preloader.this.runned = true;
                            }
                        }, 1500);
                    }
                });
            }
        });

        try {

            // A successful hashes response is cached raw under "hashes_raw" before the shop
            // settings step; a failure skips straight to the main configuration.
            this.manager.getHashes(new RequestManager.ApiRequestComplete() {
                @Override
                public void callback(String data) {
                    App.getCache().put("hashes_raw", "" + data);
                    Preloader.this.fetchShopSettings();
                }
            }, new RequestManager.ApiRequestFail() {
                @Override
                public void callback(String data) {
                    Preloader.this.fetchMainConfiguration();
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * The chain continues only when the shop settings callback reports true; false ends loading at
     * this step with a log line.
     */
    public void fetchShopSettings(){
        RequestManager.getInstance(this).getShopSettings(new RequestManager.shopSettingsCallback() {
            @Override
            public void callback(boolean value) {
                if (value){
                    fetchMainConfiguration();
                }else{
                    Log.d("FAIL" , "LOAD SETTINGS STORE");
                }
            }
        });
    }

    /**
     * Success and failure responses both continue to locales and set progress to 0.3, so a failed
     * response does not block startup.
     */
    public void fetchMainConfiguration() {
        try {
            manager.getMainConfigurationV2(new RequestManager.ApiRequestComplete() {
                public void callback(String data) {
                    Log.d("SETTINGSV2", "OK");
                    Preloader.this.getLocales();
                    preloader.updateProgress(0.3);
                }
            }, new RequestManager.ApiRequestFail() {
                public void callback(String data) {
                    Log.d("SETTINGSV2", "OK");
                    Preloader.this.getLocales();
                    preloader.updateProgress(0.3);
                }
            });
        } catch (Exception e1) {
            try {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Locales success and failure both lead to the pages step; the response data is not used here.
     */
    public void getLocales(){
        try {
            manager.getLocales(new RequestManager.ApiRequestComplete() {
                public void callback(String data) {
                    Preloader.this.getPages();
                }
            }, new RequestManager.ApiRequestFail() {
                public void callback(String data) {
                    Preloader.this.getPages();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * On success the raw page data is handed to PageMember before languages are requested. A parse
     * error is only logged, and a failed response skips parsing. Either way progress moves to 0.6.
     */
    public void getPages(){
        try {
            manager.getPages(new RequestManager.ApiRequestComplete() {
                public void callback(String data) {
                    try {
                        PageMember.getInstance().initialize(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Preloader.this.getLanguages();
                    preloader.updateProgress(0.6);
                }
            }, new RequestManager.ApiRequestFail() {
                public void callback(String data) {
                    Preloader.this.getLanguages();
                    preloader.updateProgress(0.6);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The currency request starts only from the success callback, before the language data is
     * parsed; if parsing throws, default language values are set instead. A failed response or a
     * thrown call sets the defaults and requests no currencies.
     */
    public void getLanguages(){
        try {
            langShopManager.getLanguages(new LangShopManager.ApiRequestComplete() {
                public void callback(String data) {

                    Preloader.this.getCurrencyList();

                    try {
                        SettingsSingleton.getInstance().setLanguagesRaw(data);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        SettingsSingleton.getInstance().setDefaultLangValue();
                    }
                    Log.d("LANGUAGES", "OK");
                }
            }, new LangShopManager.ApiRequestFail() {
                public void callback(String data) {
                    SettingsSingleton.getInstance().setDefaultLangValue();
                    Log.d("LANGUAGES", "FAIL");

                }
            });
        } catch (Exception e1) {
            SettingsSingleton.getInstance().setDefaultLangValue();
            e1.printStackTrace();
        }
    }
    /**
     * Progress reaches 1.0 only when the currency request succeeds, even if parsing its data
     * fails; a failed response only logs.
     */
    public void getCurrencyList(){
        try {
            langShopManager.getCurrencys(new LangShopManager.ApiRequestComplete() {
                public void callback(String data) {
                    try {
                        SettingsSingleton.getInstance().setCurrencyRaw(data);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    preloader.updateProgress(1.0);
                    Log.d("CURRENCY", "OK");
                }
            }, new LangShopManager.ApiRequestFail() {
                @Override
                public void callback(String data) {
                    Log.d("CURRENCY", "FAIL");
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }



    /**
     * Calling finish removes the preloader, so back navigation from the main screen does not
     * return here.
     */
    public void openApp(){
        Log.d("APP","OPEN");
        Intent intent = new Intent(Preloader.this, MainTabBar.class);
        startActivity(intent);
        finish();
    }


}
