/*
 * Drives the launcher activity through setup, prints its main label and draws its decor view into
 * a PNG.
 */
package org.valbera.snpractice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric: opens the launcher activity from the manifest, prints the
 * exercise it shows and saves the screen to target/screen.png. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		// The launch intent from the package manager names whatever activity the manifest marks as
		// launcher, so no class is hard-coded.
		Intent intent=RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("org.valbera.snpractice");
		Class<? extends Activity> cls=Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start and resume, so views are laid out with real sizes before
		// being read.
		Activity act=Robolectric.buildActivity(cls, intent).setup().get();
		System.out.println(((TextView)act.findViewById(R.id.lblPrincipal)).getText());
		View root=act.getWindow().getDecorView();
		Bitmap bmp=Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		// The path is relative to the working directory, and FileOutputStream throws if target is
		// missing.
		try (FileOutputStream out=new FileOutputStream("target/screen.png")) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
