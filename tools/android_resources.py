#!/usr/bin/env python3
"""Android resource step of the plain-Maven build (run by exec-maven-plugin in generate-sources).

1. Unpacks every AAR that maven-dependency-plugin copied:
     target/aar/main/*.aar -> classes.jar (and libs/*.jar) classes into target/classes
     target/aar/test/*.aar -> classes into target/test-classes
2. Copies each main AAR's res/ to target/aar/res/<aar>/ and rewrites the few aapt2-only
   constructs that Debian's aapt (v1, platform 29) rejects:
     <id name="x"/>                        -> <item type="id" name="x"/>
     <attr format="f" name="android:x"/>   -> <attr name="android:x"/>   (inside declare-styleable)
     <macro name="m">v</macro> / @macro/m  -> v inlined, definition dropped
     <dimen name="d">30%</dimen>           -> <item type="dimen" format="fraction" ...>
     @id/x used before its @+id/x         -> x declared in values/aapt1_layout_ids.xml
3. Framework resources newer than API 29 that the res refers to (android:lStar in core >= 1.6,
   @android:color/system_* in material, ...) are declared in a tiny package named "android"
   (aapt -x, id 0x01) with their real public ids, read from android.R$* in the android-all jar;
   it is passed to aapt as an -I before framework-res.apk. Nothing is deleted from AndroidX.
4. target/aapt/AndroidManifest.xml: ours with the main AARs' components but their start-up
   providers, as a host's merged manifest holds them; aapt compiles it into the resource APK,
   from which Robolectric reads the package.
5. aapt package: src/main/res first, then the AAR res dirs (--auto-add-overlay); writes R.java
   for the manifest package, R.txt with every final id, and the resource APK
   target/aapt/resources.ap_ (Robolectric's android_resource_apk).
6. R.java for every AAR package whose R.txt is not empty, holding that R.txt's symbols with the
   final values (as the Android Gradle plugin does); the AAR classes read them at run time.
7. R.java for each of the SDK's other R packages (EXTRA_PACKAGES, comma-separated): the whole
   table, as aapt's --extra-packages gives it; then javac compiles every R into target/classes.

usage: android_resources.py BASEDIR BUILD_DIR FRAMEWORK_RES_APK ANDROID_ALL_JAR [EXTRA_PACKAGES]
"""
import io
import os
import re
import shutil
import subprocess
import sys
import time
import xml.etree.ElementTree as ET
import zipfile

basedir, build, framework_res, android_all = sys.argv[1:5]
extra_packages = [x for x in (sys.argv[5] if len(sys.argv) > 5 else "").split(",") if x.strip()]
AAR_MAIN = os.path.join(build, "aar", "main")
AAR_TEST = os.path.join(build, "aar", "test")
RES_OUT = os.path.join(build, "aar", "res")
CLASSES = os.path.join(build, "classes")
TEST_CLASSES = os.path.join(build, "test-classes")
GEN = os.path.join(build, "generated-sources", "aapt")
OUT = os.path.join(build, "aapt")
MANIFEST = os.path.join(basedir, "src", "main", "AndroidManifest.xml")
APP_RES = os.path.join(basedir, "src", "main", "res")
t0 = time.time()


def log(msg):
    print("[android-resources] " + msg, flush=True)


def unpack_classes(jar_bytes_or_path, dest):
    """Unpack *.class and META-INF/*.kotlin_module (kotlinc needs them for top-level functions)."""
    with zipfile.ZipFile(jar_bytes_or_path) as jar:
        for name in jar.namelist():
            if name.endswith("/") or name.startswith("META-INF/versions/") or name == "module-info.class":
                continue
            if name.endswith(".class") or (name.startswith("META-INF/") and name.endswith(".kotlin_module")):
                jar.extract(name, dest)


def aar_package(aar):
    m = re.search(rb'package\s*=\s*"([^"]+)"', aar.read("AndroidManifest.xml"))
    return m.group(1).decode()


for d in (RES_OUT, GEN, OUT):
    shutil.rmtree(d, ignore_errors=True)
    os.makedirs(d)

# ---- 1 + 2: unpack AARs -------------------------------------------------------------------
res_dirs, packages = [], []
for folder, dest, want_res in ((AAR_MAIN, CLASSES, True), (AAR_TEST, TEST_CLASSES, False)):
    if not os.path.isdir(folder):
        continue
    os.makedirs(dest, exist_ok=True)
    for fn in sorted(os.listdir(folder)):
        if not fn.endswith(".aar"):
            continue
        name = fn[:-4]
        with zipfile.ZipFile(os.path.join(folder, fn)) as aar:
            names = aar.namelist()
            for inner in names:
                if inner == "classes.jar" or (inner.startswith("libs/") and inner.endswith(".jar")):
                    unpack_classes(io.BytesIO(aar.read(inner)), dest)
            if not want_res:
                continue
            res_files = [n for n in names if n.startswith("res/") and not n.endswith("/")]
            if res_files:
                target = os.path.join(RES_OUT, name)
                for n in res_files:
                    aar.extract(n, target)
                res_dirs.append(os.path.join(target, "res"))
            if "R.txt" in names and aar.read("R.txt").strip():
                packages.append((aar_package(aar), aar.read("R.txt").decode("utf-8")))

ID_TAG = re.compile(r'<id\s+name="([^"]+)"\s*/>')
ANDROID_ATTR_FORMAT = [re.compile(r'(<attr)\s+format="[^"]*"(\s+name="android:[^"]+")'),
                       re.compile(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"')]
FRACTION_DIMEN = re.compile(r'<dimen\s+name="([^"]+)"\s*>\s*(-?[\d.]+%p?)\s*</dimen>')
MACRO_DEF = re.compile(r'[ \t]*<macro\s+name="([^"]+)"\s*>(.*?)</macro>[ \t]*\n?', re.S)
MACRO_REF = re.compile(r'@macro/([\w.]+)')


def xml_files(res_dir):
    for root, _, files in os.walk(res_dir):
        for f in files:
            if f.endswith(".xml"):
                yield os.path.join(root, f)


for res_dir in res_dirs:
    files = list(xml_files(res_dir))
    texts = {f: open(f, encoding="utf-8").read() for f in files}
    macros = {}
    for f, t in texts.items():
        if "<macro" in t:
            for m in MACRO_DEF.finditer(t):
                macros[m.group(1)] = m.group(2).strip()
            texts[f] = MACRO_DEF.sub("", t)
    # aapt2 accepts @id/x before the @+id/x that defines it (material's layouts do that);
    # aapt1 does not: declare every @+id of the AAR that its values do not declare already.
    declared = set()
    for f, t in texts.items():
        if "/values" in f.replace(os.sep, "/"):
            declared.update(ID_TAG.findall(t))
            declared.update(re.findall(r'<item\s+type="id"\s+name="([^"]+)"', t))
            declared.update(re.findall(r'<item\s+name="([^"]+)"\s+type="id"', t))
    plus_ids = set()
    for t in texts.values():
        plus_ids.update(re.findall(r'@\+id/([\w.]+)', t))
    extra_ids = sorted(plus_ids - declared)
    if extra_ids:
        os.makedirs(os.path.join(res_dir, "values"), exist_ok=True)
        with open(os.path.join(res_dir, "values", "aapt1_layout_ids.xml"), "w", encoding="utf-8") as out:
            out.write("<resources>\n")
            out.writelines('  <item type="id" name="%s"/>\n' % i for i in extra_ids)
            out.write("</resources>\n")
    for f, t in texts.items():
        orig = open(f, encoding="utf-8").read()
        if "/values" in f.replace(os.sep, "/"):
            t = ID_TAG.sub(r'<item type="id" name="\1"/>', t)
            t = ANDROID_ATTR_FORMAT[0].sub(r"\1\2", t)
            t = ANDROID_ATTR_FORMAT[1].sub(r"\1", t)
            t = FRACTION_DIMEN.sub(r'<item type="dimen" format="fraction" name="\1">\2</item>', t)
        for _ in range(5):  # macros may refer to macros
            if "@macro/" not in t:
                break
            t = MACRO_REF.sub(lambda m: macros[m.group(1)], t)
        if t != orig:
            with open(f, "w", encoding="utf-8") as out:
                out.write(t)

# ---- 3: framework resources newer than framework-res.apk ----------------------------------
present = set()
dump = subprocess.run(["aapt", "dump", "resources", framework_res], capture_output=True, text=True, check=True)
for m in re.finditer(r"spec resource 0x[0-9a-f]+ android:(\w+)/([\w.]+):", dump.stdout):
    present.add((m.group(1), m.group(2)))

ATTR_FORMATS = {("attr", "lStar"): "float"}
needed = set()
ATTR_USE = re.compile(r'(?:name="|\s)android:([A-Za-z_][\w]*)')
REF_USE = re.compile(r'[@?]android:(\w+)/([\w.]+)')
THEME_ATTR_USE = re.compile(r'\?android:([A-Za-z_]\w*)(?=["<\s])')
for res_dir in [APP_RES] + res_dirs:
    for f in xml_files(res_dir):
        t = open(f, encoding="utf-8").read()
        for m in ATTR_USE.finditer(t):
            needed.add(("attr", m.group(1)))
        for m in REF_USE.finditer(t):
            needed.add((m.group(1), m.group(2)))
        for m in THEME_ATTR_USE.finditer(t):
            needed.add(("attr", m.group(1)))
missing = sorted(r for r in needed if r not in present)

ext_apk = None
if missing:
    ids = {}
    with zipfile.ZipFile(android_all) as jar:
        classes = {n for n in jar.namelist() if n.startswith("android/R$")}
    tmp = os.path.join(OUT, "android-r")
    for rtype in sorted({t for t, _ in missing}):
        cls = "android/R$%s.class" % rtype
        if cls not in classes:
            sys.exit("android.R.%s not in %s" % (rtype, android_all))
        javap = subprocess.run(["javap", "-constants", "-cp", android_all, "android.R$" + rtype],
                               capture_output=True, text=True, check=True).stdout
        for m in re.finditer(r"public static final int (\w+) = (-?\d+);", javap):
            ids[(rtype, m.group(1))] = int(m.group(2)) & 0xFFFFFFFF
    unknown = [r for r in missing if r not in ids]
    # names that are not public in android-all either are probably our regexes' false positives
    missing = [r for r in missing if r in ids]
    if unknown:
        log("ignored (not public in android-all): " + ", ".join("%s/%s" % r for r in unknown))
    if missing:
        log("framework resources newer than framework-res.apk: " + ", ".join("%s/%s" % r for r in missing))
        ext = os.path.join(OUT, "android-ext")
        os.makedirs(os.path.join(ext, "res", "values"))
        body = {
            "attr": '<attr name="%s"/>',  # no format: any value; lStar gets its real one below
            "color": '<color name="%s">#00000000</color>',
            "dimen": '<dimen name="%s">0dp</dimen>',
            "string": '<string name="%s"></string>',
            "integer": '<integer name="%s">0</integer>',
            "bool": '<bool name="%s">false</bool>',
            "style": '<style name="%s"/>',
            "id": '<item type="id" name="%s"/>',
            "drawable": '<drawable name="%s">#00000000</drawable>',
        }
        with open(os.path.join(ext, "res", "values", "values.xml"), "w") as out:
            out.write("<resources>\n")
            for rtype, name in missing:
                if rtype not in body:
                    sys.exit("no placeholder for android:%s/%s" % (rtype, name))
                decl = body[rtype] % name
                if (rtype, name) in ATTR_FORMATS:
                    decl = '<attr name="%s" format="%s"/>' % (name, ATTR_FORMATS[(rtype, name)])
                out.write("  " + decl + "\n")
                out.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (rtype, name, ids[(rtype, name)]))
            out.write("</resources>\n")
        with open(os.path.join(ext, "AndroidManifest.xml"), "w") as out:
            out.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
        ext_apk = os.path.join(OUT, "android-ext.apk")
        subprocess.run(["aapt", "package", "-f", "-x", "-M", os.path.join(ext, "AndroidManifest.xml"),
                        "-S", os.path.join(ext, "res"), "-F", ext_apk], check=True)

# ---- 4: the manifest that Robolectric reads (from the resource APK) -----------------------
# A host's merged manifest carries the AARs' components; this copy of ours gets their services,
# receivers and activities, same-named ones merged (CameraX finds camera-camera2's configuration
# in the meta-data that it adds to camera-core's MetadataHolderService). The AARs' start-up
# providers stay out: they would start those libraries' initialisers in every test. Attributes
# for the manifest merger (tools:) are dropped.
TOOLS_ATTR = "{http://schemas.android.com/tools}"
ANDROID_NS = "http://schemas.android.com/apk/res/android"
ET.register_namespace("android", ANDROID_NS)
manifest = ET.parse(MANIFEST)
application = manifest.getroot().find("application")
components = {c.get("{%s}name" % ANDROID_NS): c for c in application}
for fn in sorted(os.listdir(AAR_MAIN)):
    if not fn.endswith(".aar"):
        continue
    with zipfile.ZipFile(os.path.join(AAR_MAIN, fn)) as aar:
        library_application = ET.fromstring(aar.read("AndroidManifest.xml")).find("application")
    for component in (list(library_application) if library_application is not None else []):
        name = component.get("{%s}name" % ANDROID_NS)
        if component.tag == "provider":
            continue
        for element in component.iter():
            for attr in [a for a in element.attrib if a.startswith(TOOLS_ATTR)]:
                del element.attrib[attr]
        if name in components:
            components[name].extend(list(component))
        else:
            application.append(component)
            components[name] = component
MERGED_MANIFEST = os.path.join(OUT, "AndroidManifest.xml")
manifest.write(MERGED_MANIFEST, encoding="utf-8", xml_declaration=True)

# ---- 5: aapt package ----------------------------------------------------------------------
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", MERGED_MANIFEST]
if ext_apk:
    # First: with framework-res.apk first, aapt finds the ids of the extension's attrs but not
    # their formats (android:lStar="94" became an int). In this order they are encoded as
    # declared; aapt's automatic versioning then moves such attributes of an unversioned file
    # into a -v22 copy of it (e.g. res/color-v22/x.xml), which SDK 35 picks: harmless here.
    cmd += ["-I", ext_apk]
cmd += ["-I", framework_res]
cmd += ["-S", APP_RES]
for d in res_dirs:
    cmd += ["-S", d]
cmd += ["-J", GEN, "-F", os.path.join(OUT, "resources.ap_"), "--output-text-symbols", OUT]
proc = subprocess.run(cmd, capture_output=True, text=True)
# ResTable warnings about the second "android" package (ids past framework-res's entry counts)
noise = re.compile(r"ResTable_typeSpec entry count inconsistent|is beyond type entryCount|"
                   r"Package not found for resource #0101|Entry identifier 0x[0-9a-f]+ is larger than entry count")
for line in (proc.stdout + proc.stderr).splitlines():
    if line.strip() and not noise.search(line):
        print(line)
if proc.returncode != 0:
    sys.exit("aapt failed (%d): %s" % (proc.returncode, " ".join(cmd)))

# ---- 6: R classes of the AAR packages -----------------------------------------------------
# Like the Android Gradle plugin: each AAR package gets an R class holding only the symbols of
# its own R.txt, with the final values from the R.txt that aapt wrote for the whole table.
# (aapt's --extra-packages would copy the full table into every package: 68 MB of R.java for
# the 50-AAR set, against a few MB this way.)
final = {}
for line in open(os.path.join(OUT, "R.txt"), encoding="utf-8"):
    parts = line.split(" ", 3)
    if len(parts) == 4:
        final[(parts[1], parts[2])] = (parts[0], parts[3].strip())
by_package = {}
for pkg, rtxt in packages:
    syms = by_package.setdefault(pkg, set())
    for line in rtxt.splitlines():
        parts = line.split(" ", 3)
        if len(parts) == 4:
            syms.add((parts[1], parts[2]))
manifest_package = re.search(r'package\s*=\s*"([^"]+)"', open(MANIFEST, encoding="utf-8").read()).group(1)
skipped = 0
for pkg, syms in sorted(by_package.items()):
    if pkg == manifest_package:
        continue
    types = {}
    for rtype, name in syms:
        if (rtype, name) not in final:
            skipped += 1
            continue
        types.setdefault(rtype, []).append(name)
    src = ["/* Generated by tools/android_resources.py from the AAR's R.txt and aapt's R.txt. */",
           "package %s;" % pkg, "", "public final class R {"]
    for rtype in sorted(types):
        src.append("    public static final class %s {" % rtype)
        for name in sorted(types[rtype]):
            jtype, value = final[(rtype, name)]
            if jtype == "int[]":
                value = "{ %s }" % value.strip("{} ")
            src.append("        public static final %s %s = %s;" % (jtype, name, value))
        src.append("    }")
    src.append("}")
    out_dir = os.path.join(GEN, *pkg.split("."))
    os.makedirs(out_dir, exist_ok=True)
    with open(os.path.join(out_dir, "R.java"), "w", encoding="utf-8") as out:
        out.write("\n".join(src) + "\n")
if skipped:
    log("%d AAR R.txt symbols have no resource in the table (left out)" % skipped)

# ---- 7: the SDK's other R packages, then every R compiled into target/classes ---------------
main_r = open(os.path.join(GEN, *manifest_package.split("."), "R.java"), encoding="utf-8").read()
for pkg in extra_packages:
    pkg = pkg.strip()
    out_dir = os.path.join(GEN, *pkg.split("."))
    os.makedirs(out_dir, exist_ok=True)
    with open(os.path.join(out_dir, "R.java"), "w", encoding="utf-8") as out:
        out.write(main_r.replace("package %s;" % manifest_package, "package %s;" % pkg, 1))
r_sources = [os.path.join(root, f) for root, _, files in os.walk(GEN) for f in files if f.endswith(".java")]
subprocess.run(["javac", "-nowarn", "--release", "17", "-encoding", "UTF-8", "-d", CLASSES] + r_sources, check=True)
log("%d AAR res dirs, R for %d packages, %.1fs" % (len(res_dirs), len(r_sources), time.time() - t0))

