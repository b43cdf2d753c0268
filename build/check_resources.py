#!/usr/bin/env python3
"""Check (run after `mvn -q generate-sources`): scans src/main/java (Java and Kotlin) for each R.<type>.<name> that the
code uses (R imported, `import X.R as Y`, R of the file's own package, or a qualified pkg.R) and lists those that the
linked R of that package (target/generated-sources/r/.../R.java) lacks. Files named in build/left-out.txt are skipped.
Exit status 1 when something is missing."""
import os, re, sys

SRC = 'src/main/java'
GEN = os.path.join('target', 'generated-sources', 'r')
APP = 'com.garmin.android.apps.explore'


def linked(pkg, cache={}):
    if pkg not in cache:
        path = os.path.join(GEN, *pkg.split('.'), 'R.java')
        names = None
        if os.path.exists(path):
            names, t = set(), None
            for line in open(path, encoding='utf-8'):
                m = re.match(r'\s*public static final class (\w+)', line)
                if m:
                    t = m.group(1)
                    continue
                m = re.match(r'\s*public static final int(?:\[\])? (\w+)\s*=', line)
                if m and t:
                    names.add((t, m.group(1)))
        cache[pkg] = names
    return cache[pkg]


def left_out():
    out = set()
    if os.path.exists('build/left-out.txt'):
        for line in open('build/left-out.txt', encoding='utf-8'):
            if line.strip() and not line.startswith('#'):
                out.add(line.split('\t')[0].strip())
    return out


def strip_comments(s):
    s = re.sub(r'/\*.*?\*/', lambda m: '\n' * m.group(0).count('\n'), s, flags=re.S)
    return re.sub(r'//[^\n]*', '', s)


def uses(path):
    s = strip_comments(open(path, encoding='utf-8', errors='replace').read())
    m = re.search(r'^\s*package\s+([\w.]+)', s, re.M)
    pkg = m.group(1) if m else ''
    alias = {}
    for m in re.finditer(r'^\s*import\s+([\w.]+)\.R(?:\s+as\s+(\w+))?\s*;?\s*$', s, re.M):
        alias[m.group(2) or 'R'] = m.group(1)
    # Kotlin/Java imports of a type of R (import X.R.id, import X.R.id.name)
    for m in re.finditer(r'^\s*import\s+([\w.]+)\.R\.(\w+)(?:\.(\w+))?(?:\s+as\s+(\w+))?\s*;?\s*$', s, re.M):
        if m.group(3):
            yield m.group(1), m.group(2), m.group(3), 0
        else:
            alias[(m.group(4) or m.group(2), 'type')] = (m.group(1), m.group(2))
    body = re.sub(r'^\s*import\s+[^\n]*', '', s, flags=re.M)
    for m in re.finditer(r'(?<![\w$])((?:[a-z_][\w]*\.)+)?(\w+)\.(\w+)\.(\w+)', body):
        qual, r, t, n = m.group(1), m.group(2), m.group(3), m.group(4)
        line = body.count('\n', 0, m.start()) + 1
        if qual and r == 'R':
            p = qual[:-1]
            if p == 'android':
                continue
            yield p, t, n, line
        elif not qual and r in alias:
            yield alias[r], t, n, line
        elif not qual and r == 'R':
            yield pkg, t, n, line
    for m in re.finditer(r'(?<![\w$.])(\w+)\.(\w+)(?!\s*[\w.(])', body):
        key = (m.group(1), 'type')
        if key in alias:
            yield alias[key][0], alias[key][1], m.group(2), body.count('\n', 0, m.start()) + 1


def main():
    skip = left_out()
    missing, no_r = {}, {}
    for root, _, files in os.walk(SRC):
        for f in sorted(files):
            if not f.endswith(('.java', '.kt')):
                continue
            path = os.path.join(root, f)
            rel = os.path.relpath(path, SRC)
            if rel in skip:
                continue
            for pkg, t, n, line in uses(path):
                names = linked(pkg)
                if names is None:
                    # R not imported and the file's package has none: the name must stand in the app's R all the same
                    no_r.setdefault(pkg, []).append(f'{rel}:{line}')
                    pkg, names = APP, linked(APP)
                if (t, n) not in names:
                    missing.setdefault((pkg, t, n), []).append(f'{rel}:{line}')
    for pkg in sorted(no_r):
        print(f'no linked R for {pkg} (import of R missing?): used in {", ".join(no_r[pkg][:3])}' + (' ...' if len(no_r[pkg]) > 3 else ''))
    for (pkg, t, n) in sorted(missing, key=lambda k: (k[1], k[2], k[0])):
        where = missing[(pkg, t, n)]
        print(f'{pkg}.R.{t}.{n}\t{where[0]}' + (f' (+{len(where) - 1})' if len(where) > 1 else ''))
    print(f'{len(missing)} R entries missing, {len(no_r)} packages without a linked R')
    return 1 if missing or no_r else 0


if __name__ == '__main__':
    sys.exit(main())
