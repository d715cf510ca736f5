#version 330 core
layout(location = 0) in vec2 pos;
layout(location = 1) in vec4 colour;
uniform mat4 ProjectionMatrix;
uniform mat4 ModelViewMatrix;
out vec4 vColour;
void main() {
    vColour = colour;
    gl_Position = ProjectionMatrix * ModelViewMatrix * vec4(pos, 0.0, 1.0);
}
