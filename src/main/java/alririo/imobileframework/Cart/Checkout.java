package alririo.imobileframework.Cart;

import com.shopify.buy3.Storefront;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import util.Util;

/**
 * Класс для работы вс свойствами CheckoutPage
 */
 public class Checkout {
    public String id;
     public String webUrl;
     public Boolean ready;
     /**
      * Defaults to true until init copies the Storefront value over it; ready stays null until
      * init runs.
      */
     public Boolean requiresShipping = true;
     public BigDecimal subtotalPrice;
     public BigDecimal totalTax;
     public BigDecimal totalPrice;
     public Map<String,String> invalidItems = new HashMap<>();
     public CheckoutChange mListener;


     public Checkout(){

    }

     /**
     * Удаляет все невалидные продукты
     */
    public void removeInvalidItems(){
        this.invalidItems.clear();
    }

     /**
     * Задает массив невалидных продуктов
     * @param invalidItems массив со списком и описанием ошибки
     */
    public void setInvalidItems(Map<String, String> invalidItems) {
        // Keeps the given map itself, not a copy, so a later removeInvalidItems also empties the
        // caller's map. Passing null makes that later clear() throw.
        this.invalidItems = invalidItems;
    }

     /**
     * Инициализация объекта при помощи {@link com.shopify.buy3.Storefront.Checkout}
     * Необходимо вызвать перед использованием {@link Checkout}
     * @param checkout входной объект чекаут  {@link com.shopify.buy3.Storefront.Checkout}
     */
     public void init(Storefront.Checkout checkout){
        // getId().toString() runs before the check, so a null id throws from the call itself.
        // requiresShipping and ready below are copied unchecked and may be null.
        this.id = Util.checkNotNull(checkout.getId().toString(), "id == null");
        this.webUrl = Util.checkNotNull(checkout.getWebUrl(), "webUrl == null");
        this.subtotalPrice = Util.checkNotNull(checkout.getSubtotalPrice(), "subtotalPrice == null");
        this.totalPrice = Util.checkNotNull(checkout.getTotalPrice(), "totalPrice == null");
        this.totalTax = Util.checkNotNull(checkout.getTotalTax(), "totalTax == null");
        this.requiresShipping = checkout.getRequiresShipping();
        this.ready = checkout.getReady();
        // Fires once, after every field is set, so the observer never sees a half-filled checkout.
        notifyListener();
    }

     /**
     * Установить объект-обзервер {@link CheckoutChange}
     * @param listener {@link CheckoutChange}
     */
    public void setmListener(CheckoutChange listener){
        this.mListener = listener;
    }
     /**
     * Метод для нотификации обзервера. Используется внутри класса
     */
    private void notifyListener(){
        // With no listener the call does nothing, so setters work before setmListener.
        if (mListener!=null)
            mListener.needUpdate();
    }

     @Override
    public String toString() {
        return "Checkout: " +
                "id='" + id + '\'' +
                ", webUrl=" + webUrl +
                '\'' +
                ", subtotalPrice=" + subtotalPrice +
                '\'' +
                ", totalTax=" + totalTax +
                '\'' +
                ", totalPrice=" + totalPrice;
    }

     /**
     * Установить суб-тотал
     * @param subtotalPrice суб тотал
     */
    public void setSubtotalPrice(BigDecimal subtotalPrice) {
        // Each setter notifies at once; setting all three prices fires needUpdate three times.
        this.subtotalPrice = subtotalPrice;
        notifyListener();
    }

     /**
     * Установить тотал
     * @param totalPrice тотал
     */
    public void setTotalPrice(BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
        notifyListener();
    }
     /**
     * Установить сумму налогов
     * @param totalTax сумма налогов
     */
    public void setTotalTax(BigDecimal totalTax) {
        this.totalTax = totalTax;
        notifyListener();
    }

     /**
     * Обзервер для {@link Checkout}, нужно для оповещения об изменении {@link Checkout}.
     * Используется внутри класса {@link Checkout}
     */
    interface CheckoutChange{
        void needUpdate();
    }

}
