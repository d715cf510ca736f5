#version 330 core
uniform sampler2D tex;
in vec4 vColour;
in vec2 vUv;
out vec4 fragColour;
void main() {
    fragColour = texture(tex, vUv) * vColour;
}
