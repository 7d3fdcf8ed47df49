#version 330 core

// Full-screen triangle from gl_VertexID; the pass binds no vertex attributes.
out vec2 texCoord;

void main() {
    vec2 pos = vec2((gl_VertexID << 1) & 2, gl_VertexID & 2);
    texCoord = pos;
    gl_Position = vec4(pos * 2.0 - 1.0, 0.0, 1.0);
}
