package standin;

/** Thrown by an endpoint to answer {"result":result,"message":message} (HTTP 200). */
public class Fail extends RuntimeException {
    public final int result;

    public Fail(int result, String message) {
        super(message);
        this.result = result;
    }
}
