package kr.alsadex.cinehotellgu.command;

/*
 * CommandHandler 를 통해 실행되는 명령 인터페이스.
 */

public interface CommandInterface {

    /**
     * Called on the thread that owns the CommandHandler's handler.
     */
    public void execute();
}
