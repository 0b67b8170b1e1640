/*
 * Concrete point-of-sales-unit list type whose class literal keeps the element type.
 */
package cc.catalysts.kapsch.mcc_android.logic.network.list;

import cc.catalysts.kapsch.mcc_android.model.domain.PointOfSalesUnit;

import java.util.ArrayList;

public class PointOfSalesUnitList extends ArrayList<PointOfSalesUnit> {}
