/*
 * The three outcomes a Response can hold; ERROR is its default.
 */
package cc.catalysts.kapsch.mcc_android.logic.network.request.general;

public enum ResponseResult {
	OK, ERROR, NETWORK_ERROR
}
