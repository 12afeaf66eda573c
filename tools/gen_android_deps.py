#!/usr/bin/env python3
"""Dev-time helper (CI does not run it): resolves Android libraries like Gradle does and prints
a flat <dependency> list for pom.xml, one line per artifact with its real type and no transitives.

Maven can't resolve AARs by itself: Gradle-made POMs name AAR dependencies without <type>aar</type>,
pin siblings with exact ranges, and Kotlin-multiplatform roots keep their classes in a -jvm/-android
artifact named only in the .module file. This walks the POMs (highest version wins, POM
dependencyManagement as constraints, .module available-at redirects) and prints the closure.

usage: gen_android_deps.py [--repo URL] group:artifact:version ... > deps.xml
"""
import json, re, sys, urllib.request, xml.etree.ElementTree as ET

REPO = 'https://repo.maven.apache.org/maven2'
NS = '{http://maven.apache.org/POM/4.0.0}'
_cache = {}


def fetch(path):
    if path not in _cache:
        try:
            with urllib.request.urlopen(f'{REPO}/{path}', timeout=60) as r:
                _cache[path] = r.read()
        except Exception:
            _cache[path] = None
    return _cache[path]


def exists(path):
    try:
        with urllib.request.urlopen(urllib.request.Request(f'{REPO}/{path}', method='HEAD'), timeout=60):
            return True
    except Exception:
        return False


def base(g, a, v):
    return f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}"


def vkey(v):
    parts = re.split(r'[.\-]', v)
    key = []
    for p in parts:
        if p.isdigit():
            key.append((2, int(p), ''))
        else:
            key.append((1 if p.lower() not in ('alpha', 'beta', 'rc', 'm') and not re.match(r'(alpha|beta|rc)\d*', p.lower()) else 0, 0, p))
    return key + [(1.5, 0, '')]


def text(e, tag):
    x = e.find(NS + tag)
    return x.text.strip() if x is not None and x.text else None


def pom(g, a, v):
    data = fetch(base(g, a, v) + '.pom')
    if data is None:
        print(f'no POM for {g}:{a}:{v}', file=sys.stderr)
        return {'packaging': 'pom', 'props': {}, 'managed': {}, 'deps': [], 'constraints': []}
    root = ET.fromstring(data)
    props = {'project.version': v, 'version': v, 'project.groupId': g}
    managed = {}
    par = root.find(NS + 'parent')
    if par is not None:
        pp = pom(text(par, 'groupId'), text(par, 'artifactId'), text(par, 'version'))
        props = {**pp['props'], **props}
        managed.update(pp['managed'])
    for p in root.find(NS + 'properties') or []:
        props[p.tag.replace(NS, '')] = (p.text or '').strip()

    def sub(s):
        return re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s) if s else s

    def deps(node):
        out = []
        for d in (node.find(NS + 'dependencies') if node is not None else None) or []:
            ver = sub(text(d, 'version')) or managed.get((sub(text(d, 'groupId')), text(d, 'artifactId')))
            out.append((sub(text(d, 'groupId')), text(d, 'artifactId'), (ver or '').strip('[]'),
                        text(d, 'scope') or 'compile', text(d, 'optional') == 'true', text(d, 'type')))
        return out
    for d in deps(root.find(NS + 'dependencyManagement')):
        managed[(d[0], d[1])] = d[2]
    return {'packaging': text(root, 'packaging') or 'jar', 'props': props, 'managed': managed,
            'deps': deps(root), 'constraints': deps(root.find(NS + 'dependencyManagement'))}


def redirect(g, a, v):
    """A Kotlin-multiplatform root names its JVM/Android artifact in the .module file."""
    data = fetch(base(g, a, v) + '.module')
    if not data:
        return None
    for var in json.loads(data).get('variants', []):
        at = var.get('available-at')
        attrs = var.get('attributes', {})
        if at and attrs.get('org.jetbrains.kotlin.platform.type') in ('androidJvm', 'jvm') \
                and attrs.get('org.gradle.usage') == 'java-runtime':
            return at['group'], at['module'], at['version']
    return None


def main(args):
    global REPO
    if args[:1] == ['--repo']:
        REPO, args = args[1], args[2:]
    version, constraints, seen = {}, {}, {}
    work = [tuple(c.split(':')) for c in args]
    while work:
        g, a, v = work.pop()
        ga = (g, a)
        best = max([v, version.get(ga, v), constraints.get(ga, v)], key=vkey)
        if seen.get(ga) == best:
            continue
        version[ga] = seen[ga] = best
        p = pom(g, a, best)
        for cg, ca, cv, *_ in p['constraints']:
            if cv and vkey(cv) > vkey(constraints.get((cg, ca), '0')):
                constraints[(cg, ca)] = cv
                if (cg, ca) in version:
                    work.append((cg, ca, cv))
        for dg, da, dv, scope, optional, _ in p['deps']:
            if scope in ('compile', 'runtime') and not optional and dv:
                work.append((dg, da, dv))
        r = redirect(g, a, best)
        if r:
            work.append(r)
    for (g, a), v in sorted(version.items()):
        packaging = pom(g, a, v)['packaging']
        if packaging == 'pom':
            continue
        ext = 'aar' if packaging == 'aar' else 'jar'
        if not exists(base(g, a, v) + '.' + ext):
            print(f'  <!-- NOT SERVED or empty: {g}:{a}:{v} ({ext}) -->')
            continue
        t = '<type>aar</type>' if ext == 'aar' else ''
        print(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{t}'
              f'<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>')


if __name__ == '__main__':
    main(sys.argv[1:])
