/*
 * Shows a native LCDUI Form with two commands in place of the game screen and blocks in the
 * inherited modal loop until a command ends it. It returns CMD_OK or CMD_CANCEL, or -1 if the loop
 * ends another way.
 */
package app.ui;

import app.engine.GameEngine;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class FormDialog extends ModalContainer implements CommandListener {

    public final static int CMD_OK = 1;
    public final static int CMD_CANCEL = 2;

    protected final Form form;

    public FormDialog(String title, int actionCode) throws Exception {
        super(null, 0, 0, GameEngine.getInstance().getWidth(), GameEngine.getInstance().getHeight(), actionCode);
        this.form = new Form(title);
        form.setCommandListener(this);
        form.addCommand(new Command("确定", Command.OK, 1));
        form.addCommand(new Command("取消", Command.CANCEL, 1));
    }

    public int runModal() {
        if (form == null) {
            return -1;
        }
        Display disp = GameEngine.getInstance().display;

        // The previous displayable is put back after the loop returns, however the loop finished.
        Displayable prevDisplayable = disp.getCurrent();
        disp.setCurrent(form);
        int r = super.runModal();
        disp.setCurrent(prevDisplayable);

        return r;
    }

    /**
     * Commands are told apart by their label text, so these strings must match the labels given to
     * the Command objects in the constructor.
     */
    public void commandAction(Command c, Displayable d) {
        String label = c.getLabel();
        if (label.compareTo("确定") == 0) {
            this.finish(CMD_OK);
        } else
        if (label.compareTo("取消") == 0) {
            this.finish(CMD_CANCEL);
        }
    }

}
