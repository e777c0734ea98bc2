package app.helper;

import app.base.Marker;

/**
 * Receives a typed price spelled out in Persian words (with its currency) from
 * {@link app.helper.PersianPriceWatcher}.
 */
public interface PriceListener extends Marker {
    void onPriceInWords(String words);
}
