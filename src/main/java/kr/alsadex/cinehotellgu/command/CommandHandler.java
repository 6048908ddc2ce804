/*
 * The Handler is bound to the Looper of the thread that creates this object. As a result, execute
 * runs later on that thread, never inside send itself.
 */
package kr.alsadex.cinehotellgu.command;

import android.os.Handler;
import android.os.Message;

/*
 * 전달받은 CommandInterface 명령을 Handler 메시지로 보내 실행한다.
 */

public class CommandHandler {

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof CommandInterface) {
                ((CommandInterface) msg.obj).execute();
            }
        }
    };

    public void send(CommandInterface command) {
        Message msg = handler.obtainMessage();
        msg.obj = command;
        handler.sendMessage(msg);
    }
}
