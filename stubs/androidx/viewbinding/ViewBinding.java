// Stand-in for androidx.viewbinding's ViewBinding (AAR on Google Maven only).
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
