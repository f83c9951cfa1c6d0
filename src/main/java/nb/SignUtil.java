package nb;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.TreeMap;

import pb.SkipSign;

/**
 * Builds the text a request is signed over: its non-null fields (own and inherited, except
 * static ones and those marked SkipSign) as "name=value" pairs sorted by name and joined by "&".
 */
public final class SignUtil {
    private SignUtil() {
    }

    public static String toQueryString(Object request) {
        TreeMap<String, String> values = new TreeMap<>();
        for (Class<?> type = request.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                        || field.isAnnotationPresent(SkipSign.class) || values.containsKey(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    Object value = field.get(request);
                    if (value != null) {
                        values.put(field.getName(), String.valueOf(value));
                    }
                } catch (IllegalAccessException ignored) {
                    // setAccessible(true) above makes this unreachable
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        for (java.util.Map.Entry<String, String> entry : values.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
