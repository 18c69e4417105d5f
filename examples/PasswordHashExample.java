import com.dorrinia.common.crypto.PasswordHash;

/** Hashes a password, or checks one against a stored hex hash. */
public class PasswordHashExample {
    public static void main(String[] args) {
        if (args.length == 1) {
            System.out.println(new PasswordHash(args[0]));
        } else {
            // The second argument is the stored hex and the first is the password to check.
            System.out.println(PasswordHash.fromString(args[1]).matches(args[0]));
        }
    }
}
