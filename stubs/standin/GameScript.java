// Stands in for the game's C# side of the Unity engine: reads the game's calls from a text file and makes them on the
// activity by name, as AndroidJavaObject.Call does, then reads back what reached UnitySendMessage.
package standin;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public final class GameScript {
    private GameScript() {
    }

    /**
     * Runs one call a line: {@code method arg...}. Arguments are separated by spaces; one written in single quotes
     * may hold spaces ({@code ''} is the empty string). Blank lines and lines starting with '#' are skipped. After
     * each call, {@code afterCall} runs (the host lets the call's work finish there).
     */
    public static void run(Activity activity, Reader calls, Runnable afterCall) throws IOException {
        BufferedReader in = new BufferedReader(calls);
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            List<String> words = split(line);
            String name = words.remove(0);
            System.out.println("call " + line);
            // A failed call only prints; in Unity it reaches the C# caller as an
            // AndroidJavaException.
            try {
                Object result = call(activity, name, words);
                if (result != null) System.out.println("  -> " + result);
            } catch (ReflectiveOperationException | RuntimeException e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                System.out.println("  !! " + cause);
            }
            afterCall.run();
        }
    }

    /**
     * Calls the activity's public method with that name and as many parameters, converting each argument; of
     * overloads with as many parameters, the first whose types take the arguments (as the engine picks by the
     * argument types it is given).
     */
    public static Object call(Activity activity, String name, List<String> args) throws ReflectiveOperationException {
        for (Method m : activity.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.size() && !Modifier.isStatic(m.getModifiers())) {
                Class<?>[] types = m.getParameterTypes();
                Object[] values = new Object[types.length];
                try {
                    // Unity picks the overload from the C# argument types; here any text fits a
                    // String parameter, and getMethods has no set order.
                    for (int i = 0; i < types.length; i++) values[i] = convert(args.get(i), types[i]);
                } catch (IllegalArgumentException notThisOne) {
                    continue;
                }
                return m.invoke(activity, values);
            }
        }
        throw new NoSuchMethodException(name + " taking " + args);
    }

    /** What the game has received so far, in order. */
    public static List<String> messages() {
        synchronized (UnityPlayer.MESSAGES) {
            return new ArrayList<>(UnityPlayer.MESSAGES);
        }
    }

    private static Object convert(String s, Class<?> type) {
        if (type == String.class) return s;
        if (type == int.class || type == Integer.class) return Integer.parseInt(s);
        if (type == long.class || type == Long.class) return Long.parseLong(s);
        if (type == double.class || type == Double.class) return Double.parseDouble(s);
        if (type == float.class || type == Float.class) return Float.parseFloat(s);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(s);
        throw new IllegalArgumentException("no conversion to " + type.getName());
    }

    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (c == ' ' || c == '\t') {
                i++;
            } else if (c == '\'') {
                int end = line.indexOf('\'', i + 1);
                if (end < 0) end = line.length();
                words.add(line.substring(i + 1, end));
                i = end + 1;
            } else {
                int end = i;
                while (end < line.length() && line.charAt(end) != ' ' && line.charAt(end) != '\t') end++;
                words.add(line.substring(i, end));
                i = end;
            }
        }
        return words;
    }
}
