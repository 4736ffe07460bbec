package alririo.imobileframework.Checkout;

import alririo.imobileframework.SettingsSingleton;

class Constants {

    /**
     * The name of the merchant.
     */
    public static final String MERCHANT_NAME = "Awesome Bike Store";


    /**
     * The currency code, taken from the default currency setting.
     */
    public static final String CURRENCY_CODE = SettingsSingleton.getInstance().default_currency.toUpperCase();

    /**
     * The wallet environment.
     */
    public static final int WALLET_ENVIRONMENT = 1;

}
