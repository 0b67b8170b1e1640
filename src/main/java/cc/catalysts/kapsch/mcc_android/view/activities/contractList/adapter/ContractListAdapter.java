/*
 * Feeds a list of Contract objects to an Android list widget, building one ContractListItemView
 * per row and reusing recycled rows. setContracts replaces the list and triggers a redraw.
 * setSelectedPosition stores a row index, and getView highlights that row only on platform
 * versions below Honeycomb. indexOf maps a contract back to its row by contract id, which gives
 * callers a value to pass to setSelectedPosition.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.contractList.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.catalysts.kapsch.mcc_android.model.domain.Contract;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ContractListAdapter extends BaseAdapter {

    @RootContext
    Context context;

    List<Contract> contracts;

    /**
     * -1 stands for no selected row, since list positions start at 0.
     */
    int selectedPosition = -1;

    @Override
    public Object getItem(int i) {
        return getContract(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id, so ids shift when the list is replaced or reordered.
        return i;
    }

    public void setContracts(List<Contract> allContracts) {
        this.contracts = allContracts;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContractListItemView view;

        if (convertView == null) {
            view = ContractListItemViewFactory.create(context);
        } else {
            view = (ContractListItemView) convertView;
        }

        view.bind(getContract(position));


        // On Honeycomb and later the selected row is not restyled here; only older versions get
        // the highlight applied by hand in each getView call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            if (position == selectedPosition) {
                view.showSelected();
            }
        }


        return view;
    }

    public int indexOf(Contract contract) {
        for (int i = 0; i < contracts.size(); i++) {
            // Rows are matched when compareByContractId returns 0, not by object identity, so a
            // different object with the same contract id still finds its row.
            if (contract.compareByContractId(contracts.get(i)) == 0) {
                return i;
            }
        }

        return -1;
    }


    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }


    @Override
    public int getCount() {
        return contracts.size();
    }

    public Contract getContract(int position) {
        return contracts.get(position);
    }


}
