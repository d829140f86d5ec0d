#!/usr/bin/env python3
"""Extracts the copied AARs (target/aar) for the app build.

- classes.jar and libs/*.jar of every AAR go into target/classes: one class-path root.
- res/, R.txt and the package name of every AAR go into target/aar-res/<name>/, with the
  resource files rewritten into what Debian's aapt 1 reads (see ../shared/WORKING.md).
"""
import io, os, re, shutil, sys, zipfile

target = sys.argv[1]
classes = os.path.join(target, "classes")
res_out = os.path.join(target, "aar-res")
shutil.rmtree(res_out, ignore_errors=True)
os.makedirs(classes, exist_ok=True)


def unjar(data):
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for name in jar.namelist():
            if name.endswith("/") or name in ("META-INF/MANIFEST.MF",) or name.endswith((".SF", ".RSA", ".DSA")):
                continue
            path = os.path.join(classes, name)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as f:
                f.write(jar.read(name))


NEW_QUALIFIER = re.compile(r"-v(\d+)$")
libs = {}
for aar in sorted(os.listdir(os.path.join(target, "aar"))):
    stem = aar[:-4]
    with zipfile.ZipFile(os.path.join(target, "aar", aar)) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                unjar(z.read(name))
        manifest = z.read("AndroidManifest.xml").decode()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        out = os.path.join(res_out, stem)
        os.makedirs(out)
        with open(os.path.join(out, "package"), "w") as f:
            f.write(package)
        if "R.txt" in z.namelist():
            with open(os.path.join(out, "R.txt"), "wb") as f:
                f.write(z.read("R.txt"))
        for name in z.namelist():
            if not name.startswith("res/") or name.endswith("/"):
                continue
            folder = name.split("/")[1]
            m = NEW_QUALIFIER.search(folder)
            if m and int(m.group(1)) >= 30:
                continue
            path = os.path.join(out, name)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as f:
                f.write(z.read(name))
        libs[stem] = out

# Material's <macro>s: collected from every library, removed, and each @macro/x replaced.
MACRO = re.compile(r'\s*<macro name="([^"]+)">([^<]*)</macro>')
macros = {}
values_files = []
for out in libs.values():
    for root, _, files in os.walk(os.path.join(out, "res")):
        for fn in files:
            if fn.endswith(".xml") and os.path.basename(root).startswith("values"):
                values_files.append(os.path.join(root, fn))
for path in values_files:
    for name, value in MACRO.findall(open(path, encoding="utf-8").read()):
        macros[name] = value.strip()


def unmacro(text):
    for _ in range(5):
        text = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
    return text


STYLEABLE = re.compile(r"(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", re.S)
ATTR = re.compile(r'<attr\b[^>]*?\bname="([^"]+)"[^>]*?(/>|>.*?</attr>)', re.S)


def dedupe_styleable(m):
    seen = set()

    def one(a):
        if a.group(1) in seen:
            return ""
        seen.add(a.group(1))
        text = a.group(0)
        if a.group(1).startswith("android:"):
            text = re.sub(r'\s+format="[^"]*"', "", text)
        return text

    return m.group(1) + ATTR.sub(one, m.group(2)) + m.group(3)


defined_attrs = set()
for path in values_files:
    text = open(path, encoding="utf-8").read()
    text = MACRO.sub("", text)
    text = unmacro(text)
    text = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<id name=\"([^\"]+)\">\s*</id>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    text = STYLEABLE.sub(dedupe_styleable, text)
    text = re.sub(r'\s*<attr name="android:lStar"[^>]*/>', "", text)
    text = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', "", text)
    text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
    defined_attrs.update(re.findall(r'<attr name="([\w]+)"[^>]*format=', text))
    with open(path, "w", encoding="utf-8") as f:
        f.write(text)

for out in libs.values():
    for root, _, files in os.walk(os.path.join(out, "res")):
        if os.path.basename(root).startswith("values"):
            continue
        for fn in files:
            if not fn.endswith(".xml"):
                continue
            path = os.path.join(root, fn)
            text = open(path, encoding="utf-8").read()
            new = unmacro(text).replace('"@id/', '"@+id/')
            new = re.sub(r'\s+android:lStar="[^"]*"', "", new)
            if new != text:
                with open(path, "w", encoding="utf-8") as f:
                    f.write(new)
