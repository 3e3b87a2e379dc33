/*
 * Stores the dialog's timeout text as an integer in its config, or -1000 if the text is not an
 * integer. Then it passes the config to the window's listener, pauses, starts an automatic run
 * when option 1 is selected, and shows the window.
 */
package unnamed;

class DialogStartTask implements Runnable
{

    private final SettingsDialog dialog;

    DialogStartTask(SettingsDialog dialog)
    {
        this.dialog = dialog;
    }

    public void run()
    {
        try
        {
            SettingsDialog.getConfig(dialog).timeout = Integer.parseInt(SettingsDialog.getTimeoutText(dialog));
        }
        catch (NumberFormatException nfe)
        {
            SettingsDialog.getConfig(dialog).timeout = -1000;
        }

        SettingsDialog.getWindow(dialog).listener.accept(SettingsDialog.getConfig(dialog));

        try
        {
            // An interrupt only cuts this pause short, and the later steps still run.
            Thread.sleep(1000);
        }
        catch (InterruptedException e)
        {
        }

        if (SettingsDialog.getOptions(dialog).isSelected(1))
        {
            SettingsDialog.getWindow(dialog).autoRun = true;
            SettingsDialog.getWindow(dialog).runNow();
        }

        SettingsDialog.getWindow(dialog).show();
    }
}
