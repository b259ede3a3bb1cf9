#!/usr/bin/env python3
"""Android steps of the Maven build (generate-sources), run by exec-maven-plugin.

1. Unpacks every AAR that maven-dependency-plugin copied to target/aars: its classes.jar (and
   libs/*.jar) into target/classes, or target/test-classes for test-only AARs.
2. Compiles src/main/res with every AAR's res through Debian's aapt into target/resources.ap_,
   after mending the few aapt2-only forms that aapt1 cannot read (on the copies in target/).
3. Writes one R class per library package from the library's R.txt, with the final ids from
   aapt's R.txt. The app's R.java and androidx/navigation/common/R.java are committed and kept.
4. Writes Robolectric's test_config.properties.
Usage: android.py <project dir> [<local Maven repository>]
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile
from xml.etree import ElementTree

ROOT = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
M2 = sys.argv[2] if len(sys.argv) > 2 else os.path.expanduser("~/.m2/repository")
TARGET = os.path.join(ROOT, "target")
APP_PACKAGE = "de.solritor.hallo_oma"
COMMITTED_R = {APP_PACKAGE, "androidx.navigation.common"}
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ANDROID_NS = "{http://schemas.android.com/apk/res/android}"


def unpack(aar, dest):
    """Unpacks the AAR unless an up-to-date copy is there; tells whether it did."""
    if os.path.isdir(dest) and os.path.getmtime(dest) >= os.path.getmtime(aar):
        return False
    shutil.rmtree(dest, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(dest)
    return True


def extract_jar(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for name in z.namelist():
            if not name.endswith("/") and not re.match(r"META-INF/.*\.(SF|RSA|DSA)$", name):
                z.extract(name, dest)


def aar_package(folder):
    return ElementTree.parse(os.path.join(folder, "AndroidManifest.xml")).getroot().get("package")


def pom_dependencies(aar_name, poms):
    """artifactIds that the AAR's POM names, to order consumers before their dependencies."""
    path = poms.get(aar_name[:-len(".aar")] + ".pom")
    if path is None:
        return []
    text = open(path, encoding="utf-8").read()
    return re.findall(r"<artifactId>([^<]+)</artifactId>", text.split("<dependencies>", 1)[-1])


def consumers_first(names):
    by_artifact = {re.match(r"(.+)-\d[^-]*\.aar$", n).group(1): n for n in names}
    poms = {}
    for folder, _, files in os.walk(M2):
        for name in files:
            if name.endswith(".pom") and name[:-len(".pom")] + ".aar" in names:
                poms[name] = os.path.join(folder, name)
    order, seen = [], set()

    def visit(name):
        if name in seen:
            return
        seen.add(name)
        for dep in pom_dependencies(name, poms):
            if dep in by_artifact:
                visit(by_artifact[dep])
        order.append(name)

    for name in sorted(names):
        visit(name)
    return list(reversed(order))


def mend_res(folder):
    """Rewrites aapt2-only forms in an AAR's res copy and pre-declares its ids."""
    res = os.path.join(folder, "res")
    for values_dir in [d for d in os.listdir(res) if d.startswith("values")]:
        for name in os.listdir(os.path.join(res, values_dir)):
            path = os.path.join(res, values_dir, name)
            text = open(path, encoding="utf-8").read()
            mended = re.sub(r"<id name=", '<item type="id" name=', text)
            # aapt1 refuses a format on a framework attribute inside declare-styleable
            mended = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", mended)
            if mended != text:
                open(path, "w", encoding="utf-8").write(mended)
    r_txt = os.path.join(folder, "R.txt")
    ids = re.findall(r"^int id (\S+) ", open(r_txt).read(), re.M) if os.path.exists(r_txt) else []
    if ids:
        os.makedirs(os.path.join(res, "values"), exist_ok=True)
        with open(os.path.join(res, "values", "zz_predeclared_ids.xml"), "w") as f:
            f.write("<resources>\n%s</resources>\n" % "".join(
                '  <item type="id" name="%s"/>\n' % i for i in ids))


def read_symbols(r_txt):
    """{(type, name): (java type, value)} from an R.txt."""
    symbols = {}
    for line in open(r_txt):
        parts = line.rstrip("\n").split(" ", 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def write_r_class(package, keys, final, out_dir):
    classes = {}
    for kind, name in keys:
        if (kind, name) in final:
            classes.setdefault(kind, []).append((name,) + final[(kind, name)])
    lines = ["package %s;" % package, "", "public final class R {"]
    for kind in sorted(classes):
        lines.append("  public static final class %s {" % kind)
        for name, java_type, value in sorted(classes[kind]):
            lines.append("    public static %s %s = %s;" % (java_type, name, value))
        lines.append("  }")
    lines.append("}")
    path = os.path.join(out_dir, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "w").write("\n".join(lines) + "\n")


def main():
    main_aars = set(os.listdir(os.path.join(TARGET, "aars", "main")))
    all_aars = sorted(os.listdir(os.path.join(TARGET, "aars", "all")))
    unpacked = os.path.join(TARGET, "aar")
    for name in all_aars:
        folder = os.path.join(unpacked, name[:-4])
        fresh = unpack(os.path.join(TARGET, "aars", "all", name), folder)
        classes = os.path.join(TARGET, "classes" if name in main_aars else "test-classes")
        libs = os.path.join(folder, "libs")
        jars = [os.path.join(libs, j) for j in os.listdir(libs)] if os.path.isdir(libs) else []
        for jar in [os.path.join(folder, "classes.jar")] + jars:
            if os.path.exists(jar):
                extract_jar(jar, classes)
        if fresh and os.path.isdir(os.path.join(folder, "res")):
            mend_res(folder)

    res_dirs = ["src/main/res"] + [
        os.path.join(unpacked, name[:-4], "res") for name in consumers_first(main_aars)
        if os.path.isdir(os.path.join(unpacked, name[:-4], "res"))]
    symbols_dir = os.path.join(TARGET, "aapt")
    shutil.rmtree(symbols_dir, ignore_errors=True)
    os.makedirs(symbols_dir)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
               "-M", os.path.join(ROOT, "src/main/AndroidManifest.xml"), "-I", FRAMEWORK,
               "--output-text-symbols", symbols_dir, "-J", symbols_dir,
               "-F", os.path.join(TARGET, "resources.ap_")]
    for res in res_dirs:
        command += ["-S", os.path.join(ROOT, res)]
    result = subprocess.run(command, cwd=ROOT, capture_output=True, text=True)
    if result.returncode:
        sys.exit(result.stdout + result.stderr)

    final = read_symbols(os.path.join(symbols_dir, "R.txt"))
    out_dir = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(out_dir, ignore_errors=True)
    packages = {}
    for name in sorted(main_aars):
        folder = os.path.join(unpacked, name[:-4])
        r_txt = os.path.join(folder, "R.txt")
        package = aar_package(folder)
        if os.path.exists(r_txt) and os.path.getsize(r_txt) and package not in COMMITTED_R:
            packages.setdefault(package, set()).update(read_symbols(r_txt))
    for package, keys in packages.items():
        write_r_class(package, keys, final, out_dir)

    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(ROOT, "src/main/AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % os.path.join(TARGET, "resources.ap_"))
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


if __name__ == "__main__":
    main()
