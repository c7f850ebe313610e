/*
 * Maps resource ids compiled into R to ids looked up by name at runtime through
 * Resources.getIdentifier. The constructor reflects over the int fields of R's inner classes and
 * records, for each compile-time id, the field name and its class's simple name as the resource
 * type. getId later resolves that pair through the static id method. Two caches avoid repeat
 * lookups: a per-instance map from compile-time id to resolved id, and a static map keyed by
 * package, type and name.
 */
package com.star.union.elvator;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 资源工具类，在执行时候不需要通过命名空间动态加载，
 * 可以快速定位资源文件
 */
public class ResUtils {

    private static ResUtils instance;

    private Context mContext;
    private String mPackageName;
    /**
     * Maps each compile-time id to its type and name; genFiled fills it once in the constructor
     * and it is only read afterwards.
     */
    private HashMap<Integer, JResNode> map = new HashMap<Integer, JResNode>();
    private HashMap<Integer, Integer> idCache = new HashMap<Integer, Integer>();
    /**
     * Static, so name lookups are shared by calls that pass different contexts; keys are package,
     * type and name joined with underscores.
     */
    private static HashMap<String, Integer> idTypeCache = new HashMap<String, Integer>();

    private ResUtils(Context context, Class source, Class... extra) {
        super();
        mContext = context;
        mPackageName = context.getPackageName();
        if (extra != null)
            genFiled(extra);
        // getClasses returns all of R's public nested classes, so types beyond the extra ones are
        // scanned too; an id seen twice just overwrites its node with the same data.
        genFiled(source.getClasses());
    }

    /**
     * 获取ResUtils实例<br>
     * Get this Utils instance
     *
     * @param context 上下文<br>Context
     * @return instance
     */
    public static ResUtils getInstance(Context context) {
        synchronized (ResUtils.class) {
            if (instance == null) {
                synchronized (ResUtils.class) {
                    if (instance == null) {
                        // The application context is kept, and later getInstance calls ignore
                        // their context argument and reuse this first one.
                        instance = new ResUtils(context.getApplicationContext(), R.class, R.id.class, R.string.class, R.drawable.class, R.layout.class);
                    }
                }
            }
            return instance;
        }
    }

    /**
     * 静态方法根据原始ID获取实际资源ID
     *
     * @param context 上下文<br>Context
     * @param oriId   ID
     */
    public static int id(Context context, int oriId) {
        return getInstance(context).getId(oriId);
    }

    public static int id(Context context, String name, String type) {
        return id(context, name, type, context.getPackageName());
    }

    /**
     * 根据name和type(R.xx.*)获取资源id<br>
     * Get the resource ID according to name and type
     *
     * @param context 上下文<br>Context
     * @param name    资源名字，如layout_main<br>resource name
     * @param type    type，如layout<br>type,for example,layout
     */
    public static int id(Context context, String name, String type, String packageName) {
        Resources resources = context.getResources();
        String tag = packageName + "_" + type + "_" + name;
        Integer id = idTypeCache.get(tag);
        if (id != null) {
            return id;
        }

        // getIdentifier returns 0 for an unknown name, which becomes a RuntimeException rather
        // than being cached or returned.
        id = resources.getIdentifier(name, type, packageName);
        if (id <= 0) {
            throw new RuntimeException(
                    "获取资源ID失败:(packageName=" + packageName + " type=" + type + " name=" + name);
        }
        idTypeCache.put(tag, id);
        return id;
    }

    private void genFiled(Class... source) {
        for (Class cls : source) {
            // For R.layout the simple name is "layout", which is the type string getIdentifier
            // expects.
            String tag = cls.getSimpleName();
            if (tag.contains("R$")) {
                tag = tag.substring(2);
            }
            Field[] fields = cls.getDeclaredFields();
            for (Field field : fields) {
                if (field.getType().equals(int.class)) {
                    field.setAccessible(true);
                    try {
                        // The fields are static, so the object passed to get is ignored.
                        int oriId = (Integer) field.get(cls);
                        JResNode node = new JResNode(tag, oriId, field.getName());
                        map.put(oriId, node);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    public synchronized int getId(int oriId) {
        Integer id = idCache.get(oriId);
        if (id == null) {
            JResNode node = map.get(oriId);
            if (node != null) {
                // Example: an id recorded from R.layout field activity_main becomes id(mContext,
                // "activity_main", "layout", mPackageName), and the result is cached so the next
                // call is a single map hit.
                id = id(mContext, node.name, node.tag, mPackageName);
                idCache.put(oriId, id);
            } else {
                // 不存在该ID的情况，或者没有替换，直接返回原ID
                id = oriId;
            }
            return id;
        } else {
            return id;
        }
    }

    /**
     * 一个节点对应关系<br>
     * Node
     *
     */
    final static class JResNode {
        String tag;
        int oriId;
        String name;

        private JResNode(String tag, int oriId, String name) {
            super();
            this.tag = tag;
            this.oriId = oriId;
            this.name = name;
        }

    }
}
