/*
 * Implements p by inflating R.layout.splash_view with no parent as its view and running any given
 * runnable at once on the calling thread. For b and d it passes itself to o and returns the
 * result.
 */
package app.manager;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.apex.file_master.R;

import i.a.c.a.o;
import i.a.c.a.p;

public class SplashScreen implements p {
    @Override
    public void a(Runnable runnable) {
        runnable.run();
    }

    @Override
    public boolean b() {
        return o.a(this);
    }

    @Override
    public View c(Context context, Bundle savedInstanceState) {
        return LayoutInflater.from(context).inflate(R.layout.splash_view, null, false);
    }

    @Override
    public Bundle d() {
        return o.b(this);
    }
}
