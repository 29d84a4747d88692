/*
 * Stand-in for the LitePal ORM's row base class (see org.litepal.LitePal).
 */
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {
    public boolean save() {
        return LitePal.insert(this) != -1;
    }
}
