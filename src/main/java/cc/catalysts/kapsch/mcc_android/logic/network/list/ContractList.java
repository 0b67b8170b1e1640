/*
 * Concrete contract-list type whose class literal keeps the element type.
 */
package cc.catalysts.kapsch.mcc_android.logic.network.list;

import cc.catalysts.kapsch.mcc_android.model.domain.Contract;

import java.util.ArrayList;

public class ContractList extends ArrayList<Contract> {
}
