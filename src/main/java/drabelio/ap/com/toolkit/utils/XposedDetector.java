/*
 * Probes the running process for signs of a hooking framework and reports them either per check or
 * as one combined bitmask. Each check compares one source against string tables that the static
 * initializer fills from StringDecoder. The sources are loadable classes, files on disk, installed
 * packages, environment variables, system properties, the memory-map text from FileUtil, the
 * current thread's stack, and module paths. The methods keep no state beyond those read-only
 * tables, so they can be called in any order. detectAllXposedIndicators runs every check once and
 * ORs their bits together.
 */
package drabelio.ap.com.toolkit.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import hienvt.StringDecoder;

import java.io.File;
import java.util.Map;

public class XposedDetector {
   /**
    * These six tables are assigned once in the static block, after StringDecoder.init, and are
    * only read afterwards. Each check walks its table and stops at the first hit, so an empty
    * table makes that check return false.
    */
   private static final String[] XPOSED_ENV_VARS;
   private static final String[] XPOSED_FILES;
   private static final String[] XPOSED_LIBRARIES;
   private static final String[] XPOSED_PACKAGES;
   private static final String[] XPOSED_PROPERTIES;
   private static final String[] XPOSED_CLASSES;
   private static final String TAG = null;

   
   /**
    * Class.forName resolves and also initializes the named class. Only ClassNotFoundException is
    * caught to move on to the next name, so any other error from loading or static initialization
    * propagates to the caller.
    */
   public static boolean checkXposedClasses() {
      String[] classNames = XPOSED_CLASSES;
      int count = classNames.length;
      int index = 0;
      while(index < count) {
         String className = classNames[index];
         try {
            Class.forName(className);
            return true;
         } catch(ClassNotFoundException e) {
            ++index;
         }
      }
      return false;
   }
   
   public static boolean checkXposedEnvironment() {
      try {
         // System.getenv returns the whole process environment, and only key presence matters, so
         // a variable set to an empty value still counts as a hit.
         Map<String, String> env = System.getenv();
         String[] envVars = XPOSED_ENV_VARS;
         int count = envVars.length;
         int index = 0;
         while(index < count) {
            String envVar = envVars[index];
            if(env.containsKey(envVar)) {
               return true;
            }
            ++index;
         }
      } catch (Exception e) {
         Log.e(StringDecoder.decode(21739), StringDecoder.decode(21740), e);
      }
      
      return false;
   }

   
   public static boolean checkXposedFiles() {
      String[] paths = XPOSED_FILES;
      int count = paths.length;
      int index = 0;
      while(index < count) {
         String path = paths[index];
         // Plain existence is enough here. Unlike checkXposedModules, an empty file or directory
         // still counts.
         File file = new File(path);
         if(file.exists()) {
            return true;
         }

         ++index;
      }

      return false;
   }

   
   public static boolean checkXposedLibraries() {
       String mapsContent;
       try {
           // The maps text is fetched once and matched case-insensitively by substring, so an
           // entry hits any mapping line that contains it. A null result leaves nothing to search
           // and yields false.
           mapsContent = FileUtil.getMapsContent();
           if(mapsContent != null) {
               String[] libraries = XPOSED_LIBRARIES;
               for (String lib : libraries) {
                   if (mapsContent.toLowerCase().contains(lib.toLowerCase())) {
                       return true;
                   }
               }
           }
       } catch(Exception e) {
           Log.e(StringDecoder.decode(21741), StringDecoder.decode(21742), e);
       }

       return false;
   }

   
   public static boolean checkXposedMemoryMaps() {
      try {
         String mapsContent = FileUtil.getMapsContent();
         if(mapsContent != null) {
            // These markers are decoded again on every call. The loop bound of 7 must stay equal
            // to the array length, or entries are skipped or an out-of-bounds exception is caught
            // below and the check reports false.
            String[] markers = new String[]{StringDecoder.decode(21743), StringDecoder.decode(21744), StringDecoder.decode(21745), StringDecoder.decode(21746), StringDecoder.decode(21747), StringDecoder.decode(21748), StringDecoder.decode(21749)};

            for(int index = 0; index < 7; ++index) {
               String marker = markers[index];
               if(mapsContent.toLowerCase().contains(marker.toLowerCase())) {
                  return true;
               }
            }
         }
      } catch (Exception e) {
         Log.e(StringDecoder.decode(21750), StringDecoder.decode(21751), e);
      }

      return false;
   }

   
   public static boolean checkXposedModules() {
       // The loop bound of 5 must match this array's length. There is no try/catch in this method,
       // so an exception from listFiles or readFileContent reaches the caller.
       String[] modulePaths = new String[]{StringDecoder.decode(21754), StringDecoder.decode(21755), StringDecoder.decode(21756), StringDecoder.decode(21752), StringDecoder.decode(21753)};

       for(int index = 0; index < 5; ++index) {
           String path = modulePaths[index];
           File file = new File(path);
           if(file.exists()) {
               // A directory counts only if non-empty, a file only if it has content
               if(file.isDirectory()) {
                   File[] files = file.listFiles();
                   if(files != null && files.length > 0) {
                       return true;
                   }
               } else {
                   String content = FileUtil.readFileContent(path);
                   if(content != null && !content.trim().isEmpty()) {
                       return true;
                   }
               }
           }
       }

       return false;
   }

   
   /**
    * With a null context the check is skipped and reported as negative, which leaves bit 2 clear
    * in detectAllXposedIndicators.
    */
   public static boolean checkXposedPackages(Context context) {
      if(context == null) {
         return false;
      }

      PackageManager packageManager = context.getPackageManager();
      String[] packages = XPOSED_PACKAGES;
      int count = packages.length;
      int index = 0;
      while(index < count) {
         String packageName = packages[index];
         try {
            // NameNotFoundException, thrown when the package is not installed or not visible to
            // this app, is the only signal used to move on. Flags 0 request no extra package
            // details.
            packageManager.getPackageInfo(packageName, 0);
            return true;
         } catch (PackageManager.NameNotFoundException e) {
            ++index;
         }
      }

      return false;
   }

   
   public static boolean checkXposedProperties() {
      String[] properties = XPOSED_PROPERTIES;
      int count = properties.length;
      int index = 0;
      while(index < count) {
         String property = properties[index];

         try {
            String value = SystemInfoHelper.getSystemProperty(property, StringDecoder.decode(21757));
            // TextUtils.isEmpty treats both null and "" as unset, so only a non-empty value counts
            // as a hit.
            if(!TextUtils.isEmpty(value)) {
               return true;
            }
         } catch (Exception e) {
            // A failed lookup is logged with the property name, and the loop continues with the
            // next property instead of aborting the whole check.
            String message = StringDecoder.decode(21758) + property;
            Log.e(StringDecoder.decode(21759), message, e);
         }

         ++index;
      }

      return false;
   }
   
   public static boolean checkXposedStackTrace() {
      try {
         // The captured stack includes this method's own frames as well as its callers. Each
         // frame's class name is tested by substring against every XPOSED_CLASSES entry, so the
         // work is frames times entries.
         StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
         int count = stackTrace.length;
         int index = 0;
         while(index < count) {
            StackTraceElement element = stackTrace[index];
            String className = element.getClassName();
            String[] xposedClasses = XPOSED_CLASSES;
            int classCount = xposedClasses.length;
            int classIndex = 0;
            while(classIndex < classCount) {
               String xposedClass = xposedClasses[classIndex];
               if(className.contains(xposedClass)) {
                  return true;
               }
               ++classIndex;
            }
            ++index;
         }
      } catch (Exception e) {
         Log.e(StringDecoder.decode(21760), StringDecoder.decode(21761), e);
      }

      return false;
   }
   
   /**
    * Runs all checks and returns a bitmask with one bit set per positive check.
    */
   public static int detectAllXposedIndicators(Context context) {
      // Every check runs unconditionally, with no early return, so the cost is the sum of all nine
      // checks. The bits used are 1, 2, 8, 16, 32, 64, 128, 256 and 512. For example, if only the
      // file and stack-trace checks hit, flags becomes 1 and then 1 | 256 = 257, and a caller
      // tests for the stack-trace check with flags & 256.
      int flags = 0;
      if(checkXposedFiles()) {
         flags = 0 | 1;
      }

      if(checkXposedPackages(context)) {
         flags |= 2;
      }

      if(checkXposedEnvironment()) {
         flags |= 8;
      }

      if(checkXposedProperties()) {
         flags |= 16;
      }

      if(checkXposedClasses()) {
         flags |= 32;
      }

      if(checkXposedLibraries()) {
         flags |= 64;
      }

      if(checkXposedMemoryMaps()) {
         flags |= 128;
      }

      if(checkXposedStackTrace()) {
         flags |= 256;
      }

      if(checkXposedModules()) {
         flags |= 512;
      }

      return flags;
   }

   static {
      // init must run before any decode call, both in the assignments below and in the methods
      // above. Because this block runs at class initialization, before any static method body, the
      // tables are ready by the time a check runs.
      StringDecoder.init(XposedDetector.class, 459);
      XPOSED_FILES = new String[]{StringDecoder.decode(0x54b5), StringDecoder.decode(0x54b6), StringDecoder.decode(0x54b7), StringDecoder.decode(0x54b8), StringDecoder.decode(0x54b9), StringDecoder.decode(0x54ba), StringDecoder.decode(0x54bb), StringDecoder.decode(0x54bc), StringDecoder.decode(0x54bd), StringDecoder.decode(0x54be), StringDecoder.decode(0x54bf), StringDecoder.decode(0x54c0), StringDecoder.decode(0x54c1), StringDecoder.decode(0x54c2), StringDecoder.decode(0x54c3), StringDecoder.decode(0x54c4), StringDecoder.decode(0x54c5), StringDecoder.decode(0x54c6), StringDecoder.decode(0x54c7), StringDecoder.decode(0x54c8), StringDecoder.decode(0x54c9), StringDecoder.decode(0x54b3), StringDecoder.decode(0x54b4)};
      XPOSED_PACKAGES = new String[]{StringDecoder.decode(0x54cc), StringDecoder.decode(0x54cd), StringDecoder.decode(0x54ce), StringDecoder.decode(0x54cf), StringDecoder.decode(0x54d0), StringDecoder.decode(0x54d1), StringDecoder.decode(0x54d2), StringDecoder.decode(0x54ca), StringDecoder.decode(0x54cb)};
      XPOSED_ENV_VARS = new String[]{StringDecoder.decode(0x54d5), StringDecoder.decode(0x54d6), StringDecoder.decode(0x54d3), StringDecoder.decode(0x54d4)};
      XPOSED_PROPERTIES = new String[]{StringDecoder.decode(0x54d9), StringDecoder.decode(0x54da), StringDecoder.decode(0x54db), StringDecoder.decode(0x54d7), StringDecoder.decode(0x54d8)};
      XPOSED_CLASSES = new String[]{StringDecoder.decode(0x54de), StringDecoder.decode(0x54df), StringDecoder.decode(0x54e0), StringDecoder.decode(0x54e1), StringDecoder.decode(0x54e2), StringDecoder.decode(0x54e3), StringDecoder.decode(0x54dc), StringDecoder.decode(0x54dd)};
      XPOSED_LIBRARIES = new String[]{StringDecoder.decode(0x54e6), StringDecoder.decode(0x54e7), StringDecoder.decode(0x54e8), StringDecoder.decode(0x54e9), StringDecoder.decode(0x54ea), StringDecoder.decode(0x54e4), StringDecoder.decode(0x54e5)};
   }
}
