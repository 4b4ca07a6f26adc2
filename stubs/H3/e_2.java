// Stand-in for the loading dialog library's minified dialog (on no registry).
package H3;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.xiasuhuei321.loadingdialog.view.LVCircularRing;
import com.xiasuhuei321.loadingdialog.view.LoadCircleView;
import com.xiasuhuei321.loadingdialog.view.OnDrawFinishListener;
import com.xiasuhuei321.loadingdialog.view.RightDiaView;
import com.xiasuhuei321.loadingdialog.view.WrongDiaView;
import java.util.List;

public class e_2 implements OnDrawFinishListener {
    public static Settings o;

    public LVCircularRing a;
    public c_2 b;
    public LinearLayout c;
    public TextView d;
    public RightDiaView e;
    public WrongDiaView f;
    public int g;
    public List<View> h;
    public boolean i;
    public boolean j;
    public long k;
    public int l;
    public LoadCircleView m;
    public Runnable n;

    public static class Settings {
        public boolean a = true;
        public int b;
        public int c = -1;
        public float d = -1f;
        public long e = -1L;
        public boolean f;
        public String g;
        public int h;
    }

    void only(View shown) {
        for (View v : h) v.setVisibility(v == shown ? View.VISIBLE : View.GONE);
    }

    public void d() {
        only(l == 0 ? a : m);
        b.show();
    }

    public void c() {
        if (j) only(e);
        else n.run();
    }

    @Override
    public void onDrawFinish(View view) {
        new Handler(Looper.getMainLooper()).postDelayed(n, k);
    }
}
