/*
 * Wraps one element in an immutable list of one element, returned as a raw List.
 */
package questionui;

import java.util.Collections;
import java.util.List;

public final class ListFactory {
    // 创建只含一个元素的列表
    public static List listOf(Object element) {
        return Collections.singletonList(element);
    }
}
