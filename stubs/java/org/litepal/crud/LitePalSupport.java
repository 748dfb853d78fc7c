/** Stand-in for LitePal's LitePalSupport (not served): save() inserts, or updates the row with the model's id. */
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {

    /** Inserts this model (setting its id field) or, when its id names a row, updates that row. */
    public boolean save() {
        return LitePal.saveModel(this);
    }
}
