/*
 * Spells the amount typed into a price field as Persian words plus a fixed suffix, and passes the
 * text to a listener after each edit. The number is cut into three-digit groups from billions
 * down. Each non-zero group is spelled from its hundreds, teen or tens and unit words, then its
 * scale word.
 */
package app.helper;

import android.text.Editable;
import android.text.TextWatcher;

public class PersianPriceWatcher implements TextWatcher {

    public final PriceListener listener;

    public PersianPriceWatcher(PriceListener listener) {
        this.listener = listener;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String price = s.toString();
        price = AppUtils.removeSeparators(price);
        // Blank input empties the label.
        if (price.trim().isEmpty()) {
            listener.onPriceInWords("");
            return;
        }
        // Text that is not a whole number within long range makes parseLong throw out of
        // afterTextChanged.
        long amount = Long.parseLong(AppUtils.removeSeparators(price));


        final String[] units = new String[]{"", "یک", "دو", "سه", "چهار", "پنج", "شش", "هفت", "هشت", "نه"}, tens = new String[]{"", "ده", "بیست", "سی", "چهل", "پنجاه", "شصت", "هفتاد", "هشتاد", "نود"}, hundereds = new String[]{"", "یکصد", "دویست", "سیصد", "چهارصد", "پانصد", "ششصد", "هفتصد", "هشتصد", "نهصد"}, thousands = new String[]{"", "هزار", "میلیون", "میلیارد"}, tenth = new String[]{"", "یازده", "دوازده", "سیزده", "چهارده", "پانزده", "شانزده", "هفده", "هجده", "نوزده"};


        String out = "";
        // Amounts of a trillion or more leave out the words, so only the suffix is sent.
        if (amount < 1_000_000_000_000L) {
            // parts[i] pairs with scale word thousands[i]: 1,234,567 gives parts 567, 234, 1 and
            // 0.
            int[] parts = new int[4];
            parts[2] = (int) ((amount % 1_000_000_000) / 1_000_000);
            parts[1] = (int) ((amount % 1_000_000) / 1_000);
            parts[0] = (int) ((amount % 1_000));
            parts[3] = (int) (amount / 1_000_000_000);

            // Walks from the billions group down; zero groups are skipped, and a joining word
            // precedes each group after the first.
            for (int i = 4; i > 0; ) {
                int part = parts[--i];

                int a = part / 100;//first digit
                int b = part % 100;//the two last digit
                int c = b / 10;//the second digit
                int d = b % 10;//the last digit

                if (part == 0) continue;

                if (!out.isEmpty()) {
                    out += "و ";
                }

                String tmp = hundereds[a];
                // Remainders 11 to 19 take one teen word; 10 takes the else path and uses the tens
                // word.
                if (c == 1 && d != 0) {
                    String tenthJoiner = ((tmp.trim().isEmpty() || tenth[d].isEmpty()) ? "" : " و ");
                    tmp += tenthJoiner + tenth[d];
                } else {
                    String tensJoiner = ((tmp.trim().isEmpty() || tens[c].isEmpty()) ? " " : " و ");
                    tmp += tensJoiner + tens[c];
                    String unitsJoiner = ((tmp.trim().isEmpty() || units[d].isEmpty()) ? " " : " و ");
                    tmp += unitsJoiner + units[d];
                }
                out += tmp + ' ' + thousands[i] + ' ';
            }

            if (out.trim().isEmpty())
                out = "صفر";
            // Empty words leave extra spaces, e.g. 5 leaves blanks for its hundreds and tens, and
            // this collapses them.
            out = out.trim().replaceAll("\\s+", " ");
        }
        listener.onPriceInWords(out + " تومان");
    }
}
