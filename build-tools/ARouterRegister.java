import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The build's equivalent of ARouter's "arouter-register" Gradle plugin (the app's routes are
 * otherwise found by scanning the APK's dex files, which do not exist here).
 *
 * It lists the route tables in <classes>/com/alibaba/android/arouter/routes/ that implement
 * IRouteRoot, IInterceptorGroup or IProviderGroup (arouter-compiler generates them from the
 * program's @Route/@Interceptor classes; arouter-api brings its own) and rewrites
 * LogisticsCenter.loadRouterMap() to call register("<table class>") for each, as the plugin does.
 * register() then marks registerByPlugin, and ARouter.init() loads these tables instead of
 * scanning. The method body is replaced as a whole, so running the step again gives the same class.
 *
 * usage: java -cp asm.jar build-tools/ARouterRegister.java <classes-dir>
 */
public class ARouterRegister {
    static final String LC = "com/alibaba/android/arouter/core/LogisticsCenter";
    static final String TEMPLATE = "com/alibaba/android/arouter/facade/template/";
    static final List<String> KINDS = Arrays.asList(TEMPLATE + "IRouteRoot", TEMPLATE + "IInterceptorGroup", TEMPLATE + "IProviderGroup");

    public static void main(String[] args) throws Exception {
        File classes = new File(args[0]);
        File lcFile = new File(classes, LC + ".class");
        File routesDir = new File(classes, "com/alibaba/android/arouter/routes");
        List<String> tables = new ArrayList<>();
        File[] files = routesDir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (!f.getName().endsWith(".class")) {
                    continue;
                }
                ClassReader reader = new ClassReader(Files.readAllBytes(f.toPath()));
                for (String itf : reader.getInterfaces()) {
                    if (KINDS.contains(itf)) {
                        tables.add(reader.getClassName().replace('/', '.'));
                        break;
                    }
                }
            }
        }
        ClassReader reader = new ClassReader(Files.readAllBytes(lcFile.toPath()));
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
            @Override
            public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
                MethodVisitor mv = super.visitMethod(access, name, desc, signature, exceptions);
                if (!"loadRouterMap".equals(name) || !"()V".equals(desc)) {
                    return mv;
                }
                mv.visitCode();
                mv.visitInsn(Opcodes.ICONST_0);
                mv.visitFieldInsn(Opcodes.PUTSTATIC, LC, "registerByPlugin", "Z");
                for (String table : tables) {
                    mv.visitLdcInsn(table);
                    mv.visitMethodInsn(Opcodes.INVOKESTATIC, LC, "register", "(Ljava/lang/String;)V", false);
                }
                mv.visitInsn(Opcodes.RETURN);
                mv.visitMaxs(0, 0);
                mv.visitEnd();
                return null; // the original body is dropped
            }
        }, 0);
        Files.write(lcFile.toPath(), writer.toByteArray());
        System.out.println("ARouterRegister: LogisticsCenter.loadRouterMap registers " + tables);
    }
}
