#!/usr/bin/env python3
"""Source and native step of the plain-Maven build (run by exec-maven-plugin in generate-sources).

1. Stages src/main/java and stubs/java into BUILD_DIR/staged-src, leaving out the files that
   build-exclusions.txt names (glob patterns relative to src/main/java; '#' starts a comment).
   Those files do not compile yet: the list only shrinks.
2. Builds the JNI stand-in stubs/native/*.c with gcc into BUILD_DIR/native, once under every
   library name that SdkInitializer.loadNativeLibraries() asks System.loadLibrary for.

usage: prepare_sources.py BASEDIR BUILD_DIR JAVA_HOME [EXCLUSIONS_FILE]
"""
import fnmatch
import glob
import os
import re
import shutil
import subprocess
import sys

basedir, build, java_home = sys.argv[1:4]
exclusions = sys.argv[4] if len(sys.argv) > 4 else os.path.join(basedir, "build-exclusions.txt")
SRC = os.path.join(basedir, "src", "main", "java")
STUBS = os.path.join(basedir, "stubs", "java")
STAGED = os.path.join(build, "staged-src")
NATIVE = os.path.join(build, "native")

patterns = []
with open(exclusions, encoding="utf-8") as f:
    for line in f:
        line = line.split("#", 1)[0].strip()
        if line:
            patterns.append(line)

wanted = {}
for root_dir, excludable in ((SRC, True), (STUBS, False)):
    for root, _, files in os.walk(root_dir):
        for fn in files:
            if not fn.endswith((".kt", ".java")):
                continue
            rel = os.path.relpath(os.path.join(root, fn), root_dir).replace(os.sep, "/")
            if excludable and any(fnmatch.fnmatchcase(rel, p) for p in patterns):
                continue
            wanted[rel] = os.path.join(root, fn)

for root, _, files in os.walk(STAGED):
    for fn in files:
        rel = os.path.relpath(os.path.join(root, fn), STAGED).replace(os.sep, "/")
        if rel not in wanted:
            os.remove(os.path.join(root, fn))
for rel, src in wanted.items():
    dst = os.path.join(STAGED, rel)
    if not os.path.exists(dst) or open(dst, "rb").read() != open(src, "rb").read():
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        shutil.copyfile(src, dst)
print("[prepare-sources] %d source files staged, %d exclusion patterns" % (len(wanted), len(patterns)))

initializer = open(os.path.join(SRC, "io", "gallero", "sdk", "SdkInitializer.kt"), encoding="utf-8").read()
names = re.findall(r'System\.loadLibrary\("([^"]+)"\)', initializer)
sources = sorted(glob.glob(os.path.join(basedir, "stubs", "native", "*.c")))
os.makedirs(NATIVE, exist_ok=True)
first = os.path.join(NATIVE, "lib%s.so" % names[0])
subprocess.run(["gcc", "-shared", "-fPIC", "-O1", "-I" + os.path.join(java_home, "include"),
                "-I" + os.path.join(java_home, "include", "linux"), "-o", first] + sources, check=True)
for name in names[1:]:
    shutil.copyfile(first, os.path.join(NATIVE, "lib%s.so" % name))
print("[prepare-sources] JNI stand-in built as %d libraries" % len(names))
