/*
 * Caches the contract list and the active contract in memory on top of SettingsStore. Getters read
 * the store while a field is still null, and setters write through to the store at once. save and
 * load copy both fields to or from the store together. Storing a list also records a refresh date
 * taken from the first contract's balance. clear empties only the in-memory fields, so the next
 * getter reloads whatever the store still holds.
 */
package cc.catalysts.kapsch.mcc_android.logic.settings;

import cc.catalysts.kapsch.mcc_android.model.domain.Balance;
import cc.catalysts.kapsch.mcc_android.model.domain.Contract;

import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class ContractRepository implements Persistable {
    @Bean SettingsStore store;

    List<Contract> contracts;
    Contract activeContract;

    /**
     * Returns the cached list, and reads it from the store whenever nothing is cached.
     */
    public List<Contract> getContracts() {
        if (contracts == null)
            contracts = store.getContracts();
        return contracts;
    }

    /**
     * The list must not be null, because its size is read after it has been stored.
     */
    public void setContracts(List<Contract> contracts) {
        this.contracts = contracts;
        store.setContracts(contracts);
        // update contracts refresh time via balance date of the first contract available
        if (contracts.size() > 0) {
            // A first contract with a balance dated yesterday sets yesterday as the refresh date.
            // With no balance, or with an empty list, the current time is used.
            Balance balance = contracts.get(0).getBalance();
            if (balance != null)
                store.setContractsRefreshDate(balance.getBalanceDate());
            else
                store.setContractsRefreshDate(new Date());
        } else
            store.setContractsRefreshDate(new Date());
    }

    public Date getContractsRefreshDate() { return store.getContractsRefreshDate(); }

    public Contract getActiveContract() {
        if (activeContract == null)
            activeContract = store.getActiveContract();
        return activeContract;
    }

    public void setActiveContract(Contract contract) {
        activeContract = contract;
        store.setActiveContract(contract);
    }

    /**
     * Stores the contract as active and replaces the entry with the same id, reading the stored
     * list first when none is cached. An unknown id leaves the list unchanged. The activeContract
     * field is not touched.
     */
    public void updateContract(Contract contract) {
        store.setActiveContract(contract);
        // getContracts is called first so that a list not yet cached is loaded before its index is
        // looked up and its entry replaced.
        int indexOfContract = indexOfContract(getContracts(), contract);
        if (indexOfContract > -1)
            contracts.set(indexOfContract, contract);
        store.setContracts(contracts);
    }

    /**
     * Searches only the cached list and never reads the store. It returns null when nothing is
     * cached yet or when no contract has the id.
     */
    public Contract findContractById(long contractId) {
        if (contracts != null) {
            for (Contract contract : contracts)
                if (contract.getContractId() == contractId)
                    return contract;
        }
        return null;
    }

    /**
     * Matches by contract id, not by object identity. It returns -1 for a null list or when
     * nothing matches.
     */
    private int indexOfContract(List<Contract> contracts, Contract contract) {
        if (contracts != null) {
            for (int i = 0; i < contracts.size(); i++) {
                if (contracts.get(i).getContractId() == contract.getContractId())
                    return i;
            }
            return -1;
        } else
            return -1;
    }

    @Override
    public void save() {
        store.setActiveContract(activeContract);
        store.setContracts(contracts);
    }

    @Override
    public void load() {
        activeContract = store.getActiveContract();
        contracts = store.getContracts();
    }

    public void clear() {
        activeContract = null;
        contracts = null;
    }
}
