/*
 * Abstract fragment base that supplies its title as a string resource id.
 */
package cc.catalysts.kapsch.mcc_android.view.activities;

import org.androidannotations.annotations.EFragment;

@EFragment
public abstract class NamedFragment extends BaseFragment {
    abstract public int getTitleResId();
}
