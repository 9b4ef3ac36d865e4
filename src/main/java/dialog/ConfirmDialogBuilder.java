package dialog;

/**
 * The texts and the negative action of a two-button confirm dialog; DialogUtils.show shows it.
 * The positive button only closes the dialog unless an action is set.
 */
public class ConfirmDialogBuilder {
    String title;
    String message;
    String positiveText;
    String negativeText;
    Runnable onPositiveClick;
    Runnable onNegativeClick;

    public ConfirmDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ConfirmDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public ConfirmDialogBuilder setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public ConfirmDialogBuilder setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public ConfirmDialogBuilder setOnNegativeClick(Runnable onNegativeClick) {
        this.onNegativeClick = onNegativeClick;
        return this;
    }
}
