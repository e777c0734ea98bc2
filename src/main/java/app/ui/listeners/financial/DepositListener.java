/*
 * Keeps the deposit form values captured when the confirmation dialog was created. Once the user
 * confirms, it passes them to DepositToAccountFragment.submitDeposit together with the fragment.
 */
package app.ui.listeners.financial;

import app.dialog.MessageDialog;

import ir.welvotia.delivery.views.fragment.financial.DepositToAccountFragment;

public class DepositListener implements MessageDialog.DialogCallback {

    public final String accountNumber;
    public final String iban;
    public final String bankName;
    public final String description;
    public final DepositToAccountFragment fragment;
    public final String ownerName;

    /**
     * Argument order here (owner, bank, iban, account, description) matches the order
     * submitDeposit takes, not the field order above.
     */
    public DepositListener(DepositToAccountFragment fragment, String ownerName, String bankName, String iban, String accountNumber, String description) {
        this.fragment = fragment;
        this.ownerName = ownerName;
        this.bankName = bankName;
        this.iban = iban;
        this.accountNumber = accountNumber;
        this.description = description;
    }

    @Override
    public void onConfirm(MessageDialog dialog) {
        DepositToAccountFragment.submitDeposit(fragment, ownerName, bankName, iban, accountNumber, description);
    }
}
