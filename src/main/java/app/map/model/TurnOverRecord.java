package app.map.model;

/**
 * One row of the driver's money records. Two screens fill it: ReportPaymentFragment with a reported
 * deposit (credit/transactions) and TurnoverFragment with a turnover entry (turn-over). Each screen
 * sets only its own fields.
 */
public class TurnOverRecord {
    /**
     * Deposit: save date. Turnover: date of the entry (yyyy/MM/dd).
     */
    public String date;

    // deposit report
    public String amount;
    public String card4Digit;
    public String trackingCode;
    /**
     * "0" under review, "1" approved, "2" not approved.
     */
    public String replyStatus;

    // turnover entry (amounts in rial)
    public int debit;
    public int credit;
    public String desc;
    public String moreDesc;
    public String time;
}
