/*
 * Builds the welcome activity's Compose content in two layers chosen by variant. The default
 * variant calls ScaffoldComposable.Scaffold with a remembered composable lambda, which is a new
 * instance of this class with variant 0. Variant 0 reads the app's version name and passes it to
 * WelcomeScreenKt.WelcomeScreen, together with a remembered start click callback.
 */
package app.scan;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import android.content.pm.PackageInfo;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import lambdas.ClickListener;
import com.dratara.fuma.manager.WelcomeActivity;
import app.layout.ScaffoldComposable;

public final class WelcomeContent implements Function2 {
    public final int variant;
    /**
     * Supplies the package manager and package name, and serves as the key for the remembered
     * click callback.
     */
    public final WelcomeActivity activity;

    public WelcomeContent(WelcomeActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.variant) {
            case 0:
                Composer $composer = (Composer) p1;
                int $changed = ((Number) p2).intValue();
                // Composes unless the low two bits of $changed equal 2 while skipping is allowed,
                // in which case the earlier output is kept.
                if (($changed & 3) != 2 || !$composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1717225185, $changed, -1, "com.dratara.fuma.manager.WelcomeActivity.onCreate.<anonymous>.<anonymous> (WelcomeActivity.kt:75)");
                    }
                    WelcomeActivity this_$activity = this.activity;
                    // Falls back to a default version when the package info can't be read
                    String version = "1.0.0";
                    // Any exception from the lookup, including a missing package, is swallowed and
                    // leaves the fallback in place.
                    try {
                        // Runs on every recomposition of this body, since the lookup is not
                        // remembered.
                        PackageInfo packageInfo = this_$activity.getPackageManager().getPackageInfo(this_$activity.getPackageName(), 0);
                        // A null versionName also yields 1.0.0, so version is never null when
                        // passed on.
                        version = packageInfo.versionName != null ? packageInfo.versionName : "1.0.0";
                    } catch (Exception e) {
                    }
                    $composer.startReplaceGroup(850121451);
                    boolean changed = $composer.changedInstance(this_$activity);
                    Object rememberedValue = $composer.rememberedValue();
                    // A new ClickListener with the activity and 3 is built only for a new activity
                    // instance, or when the slot is empty on first composition.
                    if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = new ClickListener(this_$activity, 3);
                        $composer.updateRememberedValue(rememberedValue);
                    }
                    Function0 onStartClick = (Function0) rememberedValue;
                    $composer.endReplaceGroup();
                    WelcomeScreenKt.WelcomeScreen(version, onStartClick, $composer, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                Composer $composer2 = (Composer) p1;
                int $changed2 = ((Number) p2).intValue();
                if (($changed2 & 3) != 2 || !$composer2.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1414639917, $changed2, -1, "com.dratara.fuma.manager.WelcomeActivity.onCreate.<anonymous> (WelcomeActivity.kt:74)");
                    }
                    // The lambda key 1717225185 equals the trace key in variant 0; change both
                    // together.
                    ScaffoldComposable.Scaffold(false, false, ComposableLambdaKt.rememberComposableLambda(1717225185, true, new WelcomeContent(this.activity, 0), $composer2, 54), $composer2, 384);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
