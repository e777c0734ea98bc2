package app.helper;

/**
 * Receives a typed price spelled out in Persian words (with its currency) from
 * {@link app.helper.PersianPriceWatcher}.
 */
public interface PriceListener {
    void onPriceInWords(String words);
}
