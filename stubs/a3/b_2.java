// Replacement of an unidentified outside native-library loader (the code names it only by its shrunk name a3.b_2,
// used for the 3D engine's libraries): d() gives the loader, f(context, name) loads the library by name.
package a3;

import android.content.Context;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public static b_2 d() {
        return INSTANCE;
    }

    public void f(Context context, String libraryName) {
        System.loadLibrary(libraryName);
    }
}
