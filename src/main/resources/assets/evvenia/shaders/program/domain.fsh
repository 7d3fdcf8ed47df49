#version 330 core

uniform sampler2D SceneDepth;
uniform sampler2D SceneColor;
uniform mat4 InvProjection;
uniform mat4 InvView;
uniform vec3 Center;
uniform float Radius;
uniform float Finish;
uniform float Opacity;
uniform vec3 Tint;
uniform vec3 ImpactScreen;
uniform float Aspect;

in vec2 texCoord;
out vec4 fragColor;

void main() {
    // Radius < 0 selects a screen-space impact frame: -1 parry, -2 tracer, -3 flash, -4 clash,
    // -5 screen-only flash (no depth, white tint).
    if (Radius < 0.0) {
        bool screenOnly = Radius == -5.0;
        bool copied = screenOnly || (Radius <= -2.0 && Radius > -3.5 && Finish < 0.24);
        vec3 tint = screenOnly ? vec3(1.0) : Tint;
        vec2 d = (texCoord - ImpactScreen.xy) * vec2(Aspect, 1.0);
        float edge = 1.0 - smoothstep(0.0, 0.08, abs(length(d) - Finish * 1.5));
        vec3 scene = texture(SceneColor, texCoord).rgb;
        vec3 color = copied ? mix(1.0 - scene, tint, edge) : tint;
        float a = copied ? 0.6 + 0.4 * edge : edge;
        // Dim the ring where scene geometry lies in front of the impact point.
        if (!screenOnly && texture(SceneDepth, texCoord).r < ImpactScreen.z) a *= 0.5;
        fragColor = vec4(color, clamp(a * Opacity * (1.0 - Finish), 0.0, 1.0));
        return;
    }

    // World-space bubble: reconstruct the camera-relative position of the scene pixel and tint
    // what lies inside the sphere of the given radius around Center.
    float depth = texture(SceneDepth, texCoord).r;
    vec4 ndc = vec4(vec3(texCoord, depth) * 2.0 - 1.0, 1.0);
    vec4 view = InvProjection * ndc;
    view /= view.w;
    vec3 world = (InvView * view).xyz;
    float dist = length(world - Center);
    float inside = 1.0 - smoothstep(Radius * 0.98, Radius, dist);
    float shell = 1.0 - smoothstep(0.0, 0.25, abs(dist - Radius));
    float a = clamp((inside * 0.6 + shell) * Opacity * (1.0 - Finish), 0.0, 1.0);
    fragColor = vec4(Tint, a);
}
