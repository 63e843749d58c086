/*
 * Supplies the two nested Compose content lambdas of the QR activity, picked by mode. The default
 * mode calls ScaffoldComposable.Scaffold with a remembered composable lambda built from mode 0 of
 * this same class, under key -1830996873, which is also the key of mode 0's trace event. Mode 0
 * remembers three callbacks bound to the activity and passes them, together with the activity's
 * scanActive flag, to QrScreenKt.qrScreen. Both modes skip their body when the composer allows
 * skipping and nothing changed, and they emit trace events only while tracing is on.
 */
package app.scan;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import com.dratara.fuma.manager.QRActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import app.dispatch.ScanCallbackDispatcher;
import app.layout.ScaffoldComposable;

/**
 * QRActivity content lambda.
 */
public final class QrActivityContent implements Function2 {
    /**
     * Mode 0 renders the inner screen content, and any other value renders the scaffold that hosts
     * it.
     */
    public final int mode;

    public QrActivityContent(QRActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Every callback remembered in mode 0 is rebuilt when this activity instance changes.
     */
    public final QRActivity activity;

    @Override
    public Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        // These are Compose change flags, and only their low two bits are tested here.
        int changed = ((Number) p2).intValue();
        switch (mode) {
            case 0: {
                // When the low two bits equal 2 and the composer is skipping, the whole group is
                // reused through skipToGroupEnd and nothing below runs.
                if (((changed & 3) == 2) && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1830996873, changed, -1, "com.dratara.fuma.manager.QRActivity.onCreate.<anonymous>.<anonymous> (QRActivity.kt:169)");
                    }

                    QRActivity activity = this.activity;
                    AtomicBoolean scanning = activity.scanActive;

                    // Each callback sits in its own replace group with a fixed key, so its
                    // remembered slot is found again on recomposition. Changing the keys or their
                    // order would pair the cached values with the wrong groups.
                    composer.startReplaceGroup(-863318295);
                    boolean successChanged = composer.changedInstance(activity);
                    Object rememberedSuccess = composer.rememberedValue();
                    // The handler is rebuilt when the activity instance differs from the last
                    // composition or the slot is still empty. Otherwise the cached handler is
                    // reused, so the callback keeps the same identity between recompositions.
                    if (successChanged || rememberedSuccess == Composer.Companion.getEmpty()) {
                        rememberedSuccess = new QRActionHandler(activity, 0);
                        composer.updateRememberedValue(rememberedSuccess);
                    }
                    Function0 onClose = (Function0) rememberedSuccess;
                    composer.endReplaceGroup();

                    composer.startReplaceGroup(-863316715);
                    boolean contentChanged = composer.changedInstance(activity);
                    Object rememberedContent = composer.rememberedValue();
                    if (contentChanged || rememberedContent == Composer.Companion.getEmpty()) {
                        // Variant 5 of ScanCallbackDispatcher is the single-argument callback
                        // passed on to qrScreen.
                        rememberedContent = new ScanCallbackDispatcher(activity, 5);
                        composer.updateRememberedValue(rememberedContent);
                    }
                    Function1 onResult = (Function1) rememberedContent;
                    composer.endReplaceGroup();

                    composer.startReplaceGroup(-863314697);
                    boolean cancelChanged = composer.changedInstance(activity);
                    Object rememberedCancel = composer.rememberedValue();
                    if (cancelChanged || rememberedCancel == Composer.Companion.getEmpty()) {
                        rememberedCancel = new QRActionHandler(activity, 1);
                        composer.updateRememberedValue(rememberedCancel);
                    }
                    Function0 onPickImage = (Function0) rememberedCancel;
                    composer.endReplaceGroup();

                    // The arguments go in this order: scanning flag, variant-0 handler,
                    // dispatcher, variant-1 handler. The final 0 is the changed mask passed to
                    // qrScreen.
                    QrScreenKt.qrScreen(
                            scanning,
                            onClose,
                            onResult,
                            onPickImage,
                            composer,
                            0
                    );

                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }

                return Unit.INSTANCE;
            }
            default: {
                if (((changed & 3) == 2) && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1480962621, changed, -1, "com.dratara.fuma.manager.QRActivity.onCreate.<anonymous> (QRActivity.kt:168)");
                    }

                    // The inner lambda is remembered under the same key as mode 0's trace event,
                    // with true as the tracked flag. A new QrActivityContent is built on every
                    // pass, but rememberComposableLambda keeps one remembered holder and updates
                    // it with the new block.
                    ScaffoldComposable.Scaffold(
                            false,
                            false,
                            ComposableLambdaKt.rememberComposableLambda(
                                    -1830996873,
                                    true,
                                    new QrActivityContent(activity, 0),
                                    composer,
                                    54
                            ),
                            composer,
                            384
                    );

                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }

                return Unit.INSTANCE;
            }
        }
    }
}
