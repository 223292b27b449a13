/*
 * A plain ResultReceiver; results arrive through the Handler passed to the constructor.
 */
package app.receiver;

import android.os.Handler;
import android.os.ResultReceiver;

public class ExamResultReceiver extends ResultReceiver {
    public ExamResultReceiver(Handler handler) {
        super(handler);
    }
}
