package come.jinse.djddz.baidu;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public final static class permission {
        /**
         * Permission string for the Baidu push provider. The package name is part of the name, so
         * it must match the application id.
         */
        public static final String baidu = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.come.jinse.djddz.baidu";
    }
}
