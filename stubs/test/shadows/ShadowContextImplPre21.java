// Stand-in for the Android host's rule on implicit service intents: Android refuses them only from
// target SDK 21, Robolectric at every target. Below 21 this shadow lets them through; from 21 it
// defers to Robolectric.
package shadows;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowContextImplPre21 extends ShadowContextImpl {
	@Override
	@Implementation
	protected void validateServiceIntent(Intent service) {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion
				>= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}
}
