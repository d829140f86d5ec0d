#!/usr/bin/env python3
"""Packages the app's resources with the libraries' (from android-libs) through Debian's aapt 1.

Makes R.java for the app and for every library package (final ids), the resource APK and the
test_config.properties through which Robolectric finds the manifest and that APK.
Arguments: src/main, android-libs/target/aar-res, app/target.
Navigation graphs (src/main/res/navigation) are packaged as xml resources, since aapt 1 has no
navigation type; R gets a `navigation` class naming the same ids (the inflater reads any XML by id).
"""
import os, re, shutil, subprocess, sys

main, libs_root, target = sys.argv[1:4]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
r_out = os.path.join(target, "generated-sources", "r")
apk = os.path.join(target, "resources.ap_")
os.makedirs(r_out, exist_ok=True)
res = os.path.join(target, "res")
shutil.rmtree(res, ignore_errors=True)
shutil.copytree(os.path.join(main, "res"), res)
graphs = []
if os.path.isdir(os.path.join(res, "navigation")):
    graphs = [f[:-4] for f in os.listdir(os.path.join(res, "navigation"))]
    os.makedirs(os.path.join(res, "xml"), exist_ok=True)
    for g in graphs:  # forward references to ids declared later in the graph: "@+id/"
        with open(os.path.join(res, "navigation", g + ".xml"), encoding="utf-8") as f:
            text = f.read().replace('"@id/', '"@+id/')
        with open(os.path.join(res, "xml", g + ".xml"), "w", encoding="utf-8") as f:
            f.write(text)
    shutil.rmtree(os.path.join(res, "navigation"))
    for root, _, files in os.walk(res):
        for fn in files:
            if fn.endswith(".xml"):
                path = os.path.join(root, fn)
                text = open(path, encoding="utf-8").read()
                if "@navigation/" in text:
                    with open(path, "w", encoding="utf-8") as f:
                        f.write(text.replace("@navigation/", "@xml/"))

cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-M", os.path.join(main, "AndroidManifest.xml"), "-I", FRAMEWORK,
       "-J", r_out, "-F", apk, "--output-text-symbols", target,
       "-S", res]
packages = set()
for lib in sorted(os.listdir(libs_root)):
    lib_dir = os.path.join(libs_root, lib)
    with open(os.path.join(lib_dir, "package")) as f:
        packages.add(f.read().strip())
    if os.path.isdir(os.path.join(lib_dir, "res")):
        cmd += ["-S", os.path.join(lib_dir, "res")]
if os.path.isdir(os.path.join(main, "assets")):
    cmd += ["-A", os.path.join(main, "assets")]
packages.discard("com.rennenex.delivery")
cmd += ["--extra-packages", ":".join(sorted(packages))]
subprocess.run(cmd, check=True)
if graphs:
    r_java = os.path.join(r_out, "com", "rennenex", "delivery", "R.java")
    text = open(r_java, encoding="utf-8").read()
    ids = dict(re.findall(r"public static final int (\w+)=(0x[0-9a-f]+);", text.split("class xml {")[1].split("}")[0]))
    nav = "    public static final class navigation {\n" + "".join(
        "        public static final int %s=%s;\n" % (g, ids[g]) for g in sorted(graphs)) + "    }\n"
    with open(r_java, "w", encoding="utf-8") as f:
        f.write(text[:text.rindex("}")] + nav + "}\n")

# android:lStar (API 31) is unknown to aapt 1, so extract.py drops it; androidx.core still reads
# ColorStateListItem_android_lStar: put the framework attr back into that styleable of every R.
LSTAR = 0x01010647  # android.R.attr.lStar
for root, _, files in os.walk(r_out):
    if "R.java" not in files:
        continue
    r_java = os.path.join(root, "R.java")
    text = open(r_java, encoding="utf-8").read()
    m = re.search(r"(public static final int\[\] ColorStateListItem = \{)([^}]*)\}", text)
    if not m or "ColorStateListItem_android_lStar" in text:
        continue
    ids = [int(x, 16) for x in re.findall(r"0x[0-9a-f]+", m.group(2))]
    at = sum(1 for i in ids if i < LSTAR)
    ids.insert(at, LSTAR)
    text = text[:m.start()] + m.group(1) + " " + ", ".join("0x%08x" % i for i in ids) + " }" + text[m.end():]
    text = re.sub(r"public static final int ColorStateListItem_(\w+) = (\d+);",
                  lambda n: "public static final int ColorStateListItem_%s = %d;" % (
                      n.group(1), int(n.group(2)) + (int(n.group(2)) >= at)), text)
    text = text.replace("public static final int ColorStateListItem_alpha",
                        "public static final int ColorStateListItem_android_lStar = %d;\n"
                        "        public static final int ColorStateListItem_alpha" % at, 1)
    with open(r_java, "w", encoding="utf-8") as f:
        f.write(text)

config = os.path.join(target, "test-config", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\n" % os.path.abspath(os.path.join(main, "AndroidManifest.xml")))
    f.write("android_resource_apk=%s\n" % os.path.abspath(apk))
    f.write("android_custom_package=com.rennenex.delivery\n")
