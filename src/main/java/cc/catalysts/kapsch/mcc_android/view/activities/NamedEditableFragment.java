/*
 * Fragment with a view mode and an edit mode, switched by three options menu items. Edit hides
 * itself and shows save and cancel; cancel returns to view mode. The editing flag survives
 * recreation, and onPrepareOptionsMenu reapplies edit mode when the menu is prepared. Choosing
 * save only calls onSaveRequested; leaving edit mode is up to the subclass through stopEditing.
 * Each switch calls the subclass hook first and then the listeners.
 */
package cc.catalysts.kapsch.mcc_android.view.activities;

import android.view.Menu;
import android.view.MenuItem;

import cc.catalysts.kapsch.mcc_android.view.MCCApplication;
import cc.catalysts.viatoll.mcc_android.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;

@EFragment
@OptionsMenu(R.menu.account_information_menu)
public abstract class NamedEditableFragment extends NamedFragment {

    // views
    @OptionsMenuItem(R.id.action_edit)
    protected MenuItem editMenuItem;

    @OptionsMenuItem(R.id.action_save)
    protected MenuItem saveMenuItem;

    @OptionsMenuItem(R.id.action_cancel)
    protected MenuItem cancelMenuItem;

    /**
     * Saved and restored with the instance state, so edit mode is kept across recreation.
     */
    @InstanceState
    protected boolean editing;

    @App
    protected MCCApplication application;

    public interface EditModeListener {
        void onEditModeChanged(boolean editing);
    }

    List<EditModeListener> editListeners = new ArrayList<EditModeListener>();

    @OptionsItem(R.id.action_edit)
    protected void onEditItemSelected() {
        startEditing();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // startEditing runs again on every menu preparation while editing is true, so
        // onEditStarted and the listeners fire each time.
        if (editing) {
            startEditing();
        }
    }

    @OptionsItem(R.id.action_save)
    protected void onSaveItemSelected() {
        onSaveRequested();
    }

    @OptionsItem(R.id.action_cancel)
    protected void onCancelItemSelected() {
        stopEditing();
    }

    /**
     * The menu items have to be bound, which happens when the options menu is created. The order
     * is flag, menu, subclass hook, listeners.
     */
    private void startEditing() {
        editing = true;
        showEditingMenu();
        onEditStarted();
        notifyEditModeListeners(true);
    }

    /**
     * onEditCancelled is called whenever edit mode ends, including after a save that calls this
     * method.
     */
    protected void stopEditing() {
        editing = false;
        showViewMenu();
        onEditCancelled();
        notifyEditModeListeners(false);
    }

    private void showEditingMenu() {
        editMenuItem.setVisible(false);
        saveMenuItem.setVisible(true);
        cancelMenuItem.setVisible(true);
    }

    private void showViewMenu() {
        editMenuItem.setVisible(true);
        saveMenuItem.setVisible(false);
        cancelMenuItem.setVisible(false);
    }
    
    private void notifyEditModeListeners(boolean editing) {
        for (EditModeListener listener : editListeners) {
            listener.onEditModeChanged(editing);
        }
    }

    /**
     * Listeners are notified in the order they were added. Nothing filters out null.
     */
    public void addEditModeListener(EditModeListener listener) {
        editListeners.add(listener);
    }

    abstract public void onSaveRequested();

    abstract public void onEditStarted();

    abstract public void onEditCancelled();

}
