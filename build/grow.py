#!/usr/bin/env python3
"""Grows build/main-sources.txt: compiles the listed files together with candidate files (Kotlin with kotlinc,
seeing the Java sources, then javac), drops each candidate that fails, repeats until the rest compiles, and lists
what is left. Listed files are never dropped: an error in one stops the run.

  python3 build/grow.py [PATH-PREFIX ...]   candidates: unlisted files under these prefixes of src/main/java
                                            (none: every unlisted file);
                                            files named in build/left-out.txt are never listed
  python3 build/grow.py --check             only compile the list as it is
Errors of the dropped files, as first seen: target/grow/errors.txt. Needs `mvn -q generate-sources` run once
(it writes target/classes and R); the class path is cached in target/grow/."""
import os, re, subprocess, sys

ROOT = os.path.abspath(os.path.join(os.path.dirname(__file__), '..'))
SRC = os.path.join(ROOT, 'src/main/java')
LIST = os.path.join(ROOT, 'build/main-sources.txt')
LEFT_OUT = os.path.join(ROOT, 'build/left-out.txt')
WORK = os.path.join(ROOT, 'target/grow')
KOTLIN = '2.2.21'
M2 = os.path.expanduser('~/.m2/repository')
KOTLINC_CP = [f'org/jetbrains/kotlin/kotlin-compiler-embeddable/{KOTLIN}/kotlin-compiler-embeddable-{KOTLIN}.jar',
              f'org/jetbrains/kotlin/kotlin-stdlib/{KOTLIN}/kotlin-stdlib-{KOTLIN}.jar',
              'org/jetbrains/annotations/13.0/annotations-13.0.jar',
              f'org/jetbrains/kotlin/kotlin-script-runtime/{KOTLIN}/kotlin-script-runtime-{KOTLIN}.jar',
              'org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar',
              f'org/jetbrains/kotlin/kotlin-daemon-embeddable/{KOTLIN}/kotlin-daemon-embeddable-{KOTLIN}.jar',
              'org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8.0/kotlinx-coroutines-core-jvm-1.8.0.jar']


def sh(cmd, log):
    with open(log, 'w') as f:
        subprocess.run(cmd, cwd=SRC, stdout=f, stderr=subprocess.STDOUT)
    return open(log).read()


def setup():
    os.makedirs(WORK, exist_ok=True)
    cpfile = os.path.join(WORK, 'classpath.txt')
    stale = not os.path.exists(cpfile) or os.path.getmtime(cpfile) < os.path.getmtime(os.path.join(ROOT, 'pom.xml'))
    if stale or not os.path.isdir(os.path.join(ROOT, 'target/classes/androidx')):
        subprocess.run(['mvn', '-q', 'generate-sources'], cwd=ROOT, check=True)
    if stale:
        subprocess.run(['mvn', '-q', 'dependency:build-classpath', '-Dmdep.includeScope=compile',
                        '-Dmdep.outputFile=' + cpfile], cwd=ROOT, check=True)
    if not os.path.exists(os.path.join(M2, KOTLINC_CP[0])):
        subprocess.run(['mvn', '-q', 'dependency:get', f'-Dartifact=org.jetbrains.kotlin:kotlin-compiler-embeddable:{KOTLIN}'],
                       cwd=ROOT, check=True)
    jars = [j for j in open(cpfile).read().strip().split(':') if j.endswith('.jar')]
    return ':'.join([os.path.join(ROOT, 'target/classes')] + jars)


def kotlinc(files, cp):
    out = os.path.join(WORK, 'kotlin-out')
    subprocess.run(['rm', '-rf', out])
    plugins = os.path.join(ROOT, 'target/compiler-plugins')
    args = os.path.join(WORK, 'kotlinc.args')
    with open(args, 'w') as f:
        f.write('\n'.join([f'-Xplugin={plugins}/kotlin-compose-compiler-plugin-embeddable.jar',
                           f'-Xplugin={plugins}/kotlin-parcelize-compiler.jar', '-jvm-target', '17', '-no-stdlib',
                           '-no-reflect', '-nowarn', '-Xjvm-default=all-compatibility', '-cp', cp, '-d', out,
                           os.path.join(ROOT, 'target/generated-sources/r'),
                           os.path.join(ROOT, 'target/generated-sources/protobuf/java')]
                          + [os.path.join(ROOT, 'stubs')] * os.path.isdir(os.path.join(ROOT, 'stubs')) + files))
    log = sh(['java', '-Xmx5g', '-Xss8m', '-cp', ':'.join(os.path.join(M2, j) for j in KOTLINC_CP),
              'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '@' + args], os.path.join(WORK, 'kotlin.log'))
    return log, out


def javac(files, cp, kout):
    out = os.path.join(WORK, 'java-out')
    subprocess.run(['rm', '-rf', out])
    os.makedirs(out)
    gen = os.path.join(ROOT, 'target/generated-sources/r')
    stubs = [os.path.join(dp, f) for dp, _, fs in os.walk(os.path.join(ROOT, 'stubs')) for f in fs if f.endswith('.java')]
    rs = [os.path.join(dp, f) for g in (gen, os.path.join(ROOT, 'target/generated-sources/protobuf/java'))
          for dp, _, fs in os.walk(g) for f in fs if f.endswith('.java')]
    args = os.path.join(WORK, 'javac.args')
    with open(args, 'w') as f:
        f.write('\n'.join(['-nowarn', '-Xmaxerrs', '100000', '-proc:none', '--release', '17', '-encoding', 'UTF-8',
                           '-d', out, '-cp', kout + ':' + cp] + rs + stubs + [x for x in files if x.endswith('.java')]))
    return sh(['javac', '@' + args], os.path.join(WORK, 'java.log'))


def errors(log, ext):
    found = {}
    for m in re.finditer(r'^(?:/work/[^\s:]*/src/main/java/)?([\w/.$-]+\.' + ext + r'):\d+(?::\d+)?: error: .*$', log, re.M):
        found.setdefault(m.group(1), []).append(m.group(0))
    return found


def main():
    out = {l.split('\t')[0] for l in open(LEFT_OUT) if l.strip() and not l.startswith('#')}
    listed = [l.strip() for l in open(LIST) if l.strip() and l.strip() not in out]
    check = sys.argv[1:] == ['--check']
    prefixes = [p.rstrip('/') for p in sys.argv[1:] if p != '--check']
    have = set(listed) | out
    cands = []
    if not check:
        for dp, _, fs in os.walk(SRC):
            for f in fs:
                rel = os.path.relpath(os.path.join(dp, f), SRC)
                if rel.endswith(('.kt', '.java')) and rel not in have and (
                        not prefixes or any(rel == p or rel.startswith(p + '/') for p in prefixes)):
                    cands.append(rel)
    cp = setup()
    cur, dropped = listed + sorted(cands), {}
    while True:
        log, kout = kotlinc(cur, cp)
        bad = errors(log, 'kt')
        if not bad and (' error: ' in log or 'exception:' in log):
            sys.exit(log[-4000:])
        if not bad:
            jlog = javac(cur, cp, kout)
            bad = errors(jlog, 'java')
            if not bad and ' error' in jlog:
                sys.exit(jlog[-4000:])
            if not bad:
                break
        broken = [f for f in bad if f in have or f not in cur]
        if broken:
            sys.exit('listed (or generated, or stub) files fail:\n' + '\n'.join(l for f in broken for l in bad[f][:5]))
        for f, lines in bad.items():
            dropped.setdefault(f, lines)
        cur = [f for f in cur if f not in bad]
        print(f'dropped {len(bad)}, {len(cur)} left', flush=True)
    with open(os.path.join(WORK, 'errors.txt'), 'w') as f:
        for name in sorted(dropped):
            f.write('\n'.join(dropped[name][:20]) + '\n')
    if not check:
        with open(LIST, 'w') as f:
            f.write('\n'.join(sorted(cur)) + '\n')
    print(f'{len(cur)} listed ({len(cur) - len(listed):+d}); {len(dropped)} candidates dropped, errors in target/grow/errors.txt')


main()
