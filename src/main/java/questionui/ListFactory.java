package questionui;

import java.util.List;

public final class ListFactory {
    // 创建只含一个元素的列表
    public static List listOf(Object element) {
        return java.util.Arrays.asList(element);
    }
}
