package alririo.imobileframework.CreditCard;

/**
 * A payment card as typed into the card form: holder, number (digits only), expiry ("MM/YY")
 * and cvv.
 */
public class Card {

    private String cardHolder;
    private String cardNumber;
    private String expiredDate;
    private String cvvCode;

    public Card(String cardHolder, String cardNumber, String expiredDate, String cvvCode) {
        this.cardHolder = cardHolder;
        this.cardNumber = cardNumber;
        this.expiredDate = expiredDate;
        this.cvvCode = cvvCode;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public String getCvvCode() {
        return cvvCode;
    }

}
