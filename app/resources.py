#!/usr/bin/env python3
"""Packages the app's resources with the libraries' (from android-libs) through Debian's aapt 1.

Makes R.java for the app and for every library package (final ids), the resource APK and the
test_config.properties through which Robolectric finds the manifest and that APK.
Arguments: src/main, android-libs/target/aar-res, app/target.
"""
import os, subprocess, sys

main, libs_root, target = sys.argv[1:4]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
r_out = os.path.join(target, "generated-sources", "r")
apk = os.path.join(target, "resources.ap_")
os.makedirs(r_out, exist_ok=True)

cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-M", os.path.join(main, "AndroidManifest.xml"), "-I", FRAMEWORK,
       "-J", r_out, "-F", apk, "--output-text-symbols", target,
       "-S", os.path.join(main, "res")]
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

config = os.path.join(target, "test-config", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\n" % os.path.abspath(os.path.join(main, "AndroidManifest.xml")))
    f.write("android_resource_apk=%s\n" % os.path.abspath(apk))
    f.write("android_custom_package=com.rennenex.delivery\n")
