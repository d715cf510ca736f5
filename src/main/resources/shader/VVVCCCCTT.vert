#version 330 core
layout(location = 0) in vec3 pos;
layout(location = 1) in vec4 colour;
layout(location = 2) in vec2 uv;
uniform mat4 ProjectionMatrix;
uniform mat4 ModelViewMatrix;
out vec4 vColour;
out vec2 vUv;
void main() {
    vColour = colour;
    vUv = uv;
    gl_Position = ProjectionMatrix * ModelViewMatrix * vec4(pos, 1.0);
}
