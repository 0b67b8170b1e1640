/*
 * Lets a repository copy its in-memory state to and from storage.
 */
package cc.catalysts.kapsch.mcc_android.logic.settings;

public interface Persistable {
    void save();
    void load();
}
